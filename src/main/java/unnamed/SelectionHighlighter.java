/*
 * Draws the current selection in MANUAL view mode only, and on top of it a highlight mesh for the
 * controller's selected shape when that shape's match is active. Each update clears the options'
 * layer, shows the selection again and adds a new highlight before repainting. A static block
 * fills the two strings used for the error log and the mesh name.
 */
package unnamed;

import spatial.ClType;

import java.util.List;
import java.util.Set;

class SelectionHighlighter extends Selection {

	/**
	 * Replaced on every update; the previous mesh is removed when the layer is cleared.
	 */
	Mesh highlight;
	final MainFrame5 controller;

	SelectionHighlighter(MainFrame5 providedContext, Workspace mediator, ViewInfo archetypeView, boolean initializeCapture, String INPUT_DIR) {
		super(mediator, archetypeView, initializeCapture, INPUT_DIR);
		this.controller = providedContext;
	}

	@Override
	public void updateSelection(Set<Entry> set, Options options, boolean forceRebuild) {

		ViewInfo globalMode = viewInfo;

		// In any other view mode the layers are not touched and nothing is repainted.
		if (globalMode != ViewInfo.MANUAL) return;

		camera.getLayers().getLayer(options).clear();
		camera.showSelection(set, options, forceRebuild);

		BaseShape shape = controller.getSelectedItem();
		if (shape != null) {
			Match match = shape.getMatch();
			if (match != null) {
				if (match.isActive()) {
					DataNode arrayStruct = options.getDataNode();
					// Without a data node the error is logged and the method returns before
					// `repaintView`, so the selection shown just above is not repainted.
					if (arrayStruct == null) {
						Log.logger.error(table[0]);
						return;
					}
					highlight = new Mesh(arrayStruct, null, true, table[1]);
					highlight.bind(match, ClType.ISOLATE);
					camera.getLayers().getLayer(options).add(highlight, true);
				}
			}
		}

		camera.repaintView();
	}

	private final static String[] table;
	static {
		// Uses the same chunk and XOR scheme as the scene view's table, with one packed string and
		// a fixed key.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 'K';
		int position = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 73;
					break;
				}
				chars[index] = (char) (chars[index] ^ (121 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		table = decoded;
	}



	@Override
	protected List<ToolMode> getToolItems() {
		// Offers only the reduced tool list from the base class.
		return reducedTools;
	}


}
