package unnamed;

import java.util.EventListener;

/**
 * Listener of the 23 kinds of event that a dialog, its document and its trees announce (document
 * opened, closed or saved, entries loaded, added, moved or removed, selection, edition, progress...),
 * each carrying its values in a {@link DialogEvent}. Every method does nothing by default, so a
 * listener overrides the ones it handles. The first group holds the names that sources call; the
 * listening classes name the same events in their own words, listed after it.
 */
public interface DialogListener2 extends EventListener {

    default void onTimeChanged(DialogEvent event) {
    }

    default void onTimeUpdated(DialogEvent event) {
    }

    default void onEventC(DialogEvent event) {
    }

    default void onEventD(DialogEvent event) {
    }

    default void onEventE(DialogEvent event) {
    }

    default void onEventF(DialogEvent event) {
    }

    default void onEventG(DialogEvent event) {
    }

    default void onEventH(DialogEvent event) {
    }

    default void onEventI(DialogEvent event) {
    }

    default void onEventJ(DialogEvent event) {
    }

    default void onEventK(DialogEvent event) {
    }

    default void onEventL(DialogEvent event) {
    }

    default void onEventM(DialogEvent event) {
    }

    default void onEventN(DialogEvent event) {
    }

    default void onEventO(DialogEvent event) {
    }

    default void onEventP(DialogEvent event) {
    }

    default void onEventQ(DialogEvent event) {
    }

    default void onEventR(DialogEvent event) {
    }

    default void onEventS(DialogEvent event) {
    }

    default void onEventT(DialogEvent event) {
    }

    default void onEventU(DialogEvent event) {
    }

    default void onEventV(DialogEvent event) {
    }

    default void onEventW(DialogEvent event) {
    }

    // Names used by the reference and column trees.

    default void dataChanged(DialogEvent event) {
    }

    default void displayChanged(DialogEvent event) {
    }

    default void entryOpened(DialogEvent event) {
    }

    default void entriesLoaded(DialogEvent event) {
    }

    default void entriesCleared(DialogEvent event) {
    }

    default void entryChanged(DialogEvent event) {
    }

    default void entryAdded(DialogEvent event) {
    }

    default void entryMoved(DialogEvent event) {
    }

    default void entryRemoved(DialogEvent event) {
    }

    default void editStarted(DialogEvent event) {
    }

    default void editStopped(DialogEvent event) {
    }

    default void entryEdited(DialogEvent event) {
    }

    default void statusChanged(DialogEvent event) {
    }

    default void progressChanged(DialogEvent event) {
    }

    default void messageShown(DialogEvent event) {
    }

    default void editCancelled(DialogEvent event) {
    }

    default void entrySelected(DialogEvent event) {
    }

    default void dialogOpened(DialogEvent event) {
    }

    default void dialogClosed(DialogEvent event) {
    }

    default void dialogShown(DialogEvent event) {
    }

    default void dialogHidden(DialogEvent event) {
    }

    default void selectionStarted(DialogEvent event) {
    }

    default void selectionEnded(DialogEvent event) {
    }

    // Names used by the column context tree.

    default void refreshOnInsert(DialogEvent event) {
    }

    default void repaintIfChanged(DialogEvent event) {
    }

    default void refreshOnRemove(DialogEvent event) {
    }

    default void refreshOnUpdate(DialogEvent event) {
    }

    default void refreshOnStructure(DialogEvent event) {
    }

    default void refreshOnChildren(DialogEvent event) {
    }

    default void refreshOnLayout(DialogEvent event) {
    }

    default void refreshOnFilter(DialogEvent event) {
    }

    default void refreshOnSort(DialogEvent event) {
    }

    // Names used by the event dispatcher.

    default void onOpen(DialogEvent event) {
    }

    default void onClose(DialogEvent event) {
    }

    default void onSave(DialogEvent event) {
    }

    default void onLinkAdded(DialogEvent event) {
    }

    default void onSelect(DialogEvent event) {
    }

    default void onLinkRemoved(DialogEvent event) {
    }

    default void onRefresh(DialogEvent event) {
    }

    default void onReset(DialogEvent event) {
    }

    default void onLoad(DialogEvent event) {
    }

    default void onStart(DialogEvent event) {
    }

    default void onStop(DialogEvent event) {
    }

    default void onPause(DialogEvent event) {
    }

    default void onResume(DialogEvent event) {
    }

    default void onFinish(DialogEvent event) {
    }

    default void onCancel(DialogEvent event) {
    }

    default void onFailure(DialogEvent event) {
    }

    default void onChange(DialogEvent event) {
    }

    default void onUpdate(DialogEvent event) {
    }

    default void onValidate(DialogEvent event) {
    }

    default void onSubmit(DialogEvent event) {
    }

    default void onDismiss(DialogEvent event) {
    }

    default void onApply(DialogEvent event) {
    }

    default void onExit(DialogEvent event) {
    }

    // Names used by the object properties panel.

    default void onObjectUpdated(DialogEvent event) {
    }

    default void onSceneLoaded(DialogEvent event) {
    }

    default void onSceneCleared(DialogEvent event) {
    }

    default void onItemSelected(DialogEvent event) {
    }

    default void onItemDeselected(DialogEvent event) {
    }

    default void onItemRenamed(DialogEvent event) {
    }

    default void onItemRemoved(DialogEvent event) {
    }

    default void onItemVisibilityChanged(DialogEvent event) {
    }

    default void onGroupAdded(DialogEvent event) {
    }

    default void onGroupRenamed(DialogEvent event) {
    }

    default void onGroupSelected(DialogEvent event) {
    }

    default void onGroupVisibilityChanged(DialogEvent event) {
    }

    default void onGroupsChanged(DialogEvent event) {
    }

    default void onLayerChanged(DialogEvent event) {
    }

    default void onGroupsRemoved(DialogEvent event) {
    }

    default void onItemsAdded(DialogEvent event) {
    }

    default void onItemsReordered(DialogEvent event) {
    }

    default void onItemsChanged(DialogEvent event) {
    }

    default void onUnitsChanged(DialogEvent event) {
    }

    default void onSettingsChanged(DialogEvent event) {
    }

    default void onViewChanged(DialogEvent event) {
    }

    default void onSceneSaved(DialogEvent event) {
    }
}
