package unnamed;

/**
 * Background task that deletes an item group and fires the matching event.
 */
@SuppressWarnings("unused")
class DeleteItemGroupTask extends BackgroundTask {
	/**
	 * Creates a new task to delete an existing item group.
	 */
	DeleteItemGroupTask(Workspace canvas, Config groupNode) {
		this.canvas = canvas;
		this.itemGroup = groupNode;
	}
	
	/**
	 * Set once the task has started running.
	 */
	boolean ready = false;
	
	final Workspace canvas;
	private final Config itemGroup;
	
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		
		this.ready = true;
		publish();
		
		// Delete the item group
		Config groupNode = itemGroup;
		final Config command = canvas.deleteItemGroup(groupNode, getCallback());
		
		// Notify about the deleted group
		{
			canvas.fireEvent(Command.AFTER_DELETE_ITEM_GROUP, command);
		}
		return 1;
	}
}
