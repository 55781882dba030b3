/*
 * Registers this process in an RMI registry on a fixed local port, or links it to a process
 * already registered there. bindOrConnect looks for bindName in the registry's list. If the name
 * is found, it links the looked-up stub as peer; if not, it creates the registry, exports this
 * object, binds it and becomes its own peer. call forwards arguments to a remote peer, or hands
 * them to the local handler set by setHandler when there is no peer or the peer is itself. handler
 * also supplies the parent frame for the port-conflict dialog.
 */
package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.net.BindException;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

// registers this instance in the RMI registry or links to an instance that is already registered
public class RemoteViewerBinder
	implements MySurveyViewerRemote
{
	private static final String bindName;
	/**
	 * One port serves both createRegistry and exportObject.
	 */
	private static final int PORT = 63987;

	@Override
	public boolean call(Map<String, String> cmdLineArg) throws RemoteException
	{
		// With no peer, or with itself as peer, arguments go to the local handler, and false is
		// returned when no handler is set. Otherwise the call goes over RMI to the other process.
		if (peer == null || peer == this)
		{
			if (handler != null)
			{
				Log.logger.info(strings[14]);
				return handler.handleArguments(cmdLineArg);
			}
		}
		else
			return peer.call(cmdLineArg);
		return false;
	}

	public void setHandler(AppContext6 h)
	{
		handler = h;
	}

	@Override
	public boolean link(MySurveyViewerRemote peer) throws RemoteException
	{
		// Replaces any earlier peer. bindOrConnect passes the stub it looked up.
		this.peer = peer;
		return true;
	}

	private MySurveyViewerRemote peer = null;
	private AppContext6 handler = null;

	// connect to registry service, verify if other app instance is running
	public boolean bindOrConnect()
	{
		// Decides whether the scan below stops at the first matching name or reads the whole list.
		boolean stopOnMatch = LaunchOptions.stopOnMatch();
		try { // trying to connect and if failed - try to create and bind
				// registry
			Registry registry = LocateRegistry.getRegistry(strings[11], PORT);
			System.out.println(strings[5]);
			String[] remoteObjects = new String[0];
			boolean found = false;

			if (registry != null)
			{
				System.out.println(strings[13]);
				try
				{
					remoteObjects = registry.list();
				}
				catch (RemoteException e1)
				{
					// registry not reachable, the list stays empty
				}

				// unless stopOnMatch is set, the first entry is read before the length is checked
				int index = 0;
				boolean checked = stopOnMatch;
				// Example with stopOnMatch false and the list {a, bindName}: index 0 runs without
				// a check, index 1 matches and sets found, and then index 2 fails the length test
				// and the loop ends.
				while (!checked || index < remoteObjects.length)
				{
					if (remoteObjects[index].equals(bindName))
					{
						found = true;
						if (stopOnMatch)
							break;
					}
					index++;
					checked = true;
				}
			}
			if (found)
			{
				// When a stub comes back it becomes the peer. True is returned once the name was
				// listed, even if lookup gives null.
				MySurveyViewerRemote peer = (MySurveyViewerRemote)registry.lookup(bindName);
				if (peer != null)
				{
					System.out.println(strings[1] + peer);
					this.link(peer);
				}
				return true;
			}

			// Reached only when no entry matched. If the port is already in use, creating the
			// registry throws an ExportException, which is handled below.
			registry = LocateRegistry.createRegistry(PORT);
			MySurveyViewerRemote lnk = (MySurveyViewerRemote)UnicastRemoteObject.exportObject(this, PORT); // create remote object
			registry.bind(bindName, lnk); // host the remote object
			peer = this; // set self as server
			// False here means this process bound itself. Every catch path below also ends in
			// false unless it exits.
			return false;
		}
		catch (AccessException e)
		{
			System.err.println(strings[8]);
			System.err.println(Log.stackTrace(e));
		}
		catch (ExportException e)
		{
			// A BindException cause leads to a message dialog and then exit with status 1, so
			// bindOrConnect never returns in that case.
			if (e.getCause() instanceof BindException)
			{
				System.err.println(strings[6] + e.getMessage());
				AuxFrame dlg = null;
				// Without a handler, the dialog parent stays null and JOptionPane uses its default
				// frame.
				if (handler != null)
					dlg = handler.getFrame();
				JOptionPane.showMessageDialog(dlg, strings[12]);
				System.exit(1);
			}
			else
			{
				System.err.println(strings[2] + e.getMessage());
				System.err.println(Log.stackTrace(e));
			}
		}
		catch (RemoteException e)
		{
			System.err.println(strings[10] + e.getMessage());
			System.err.println(Log.stackTrace(e));
		}
		catch (NotBoundException e)
		{
			System.err.println(strings[7]);
			System.err.println(Log.stackTrace(e));
		}
		catch (Exception e)
		{
			System.err.println(strings[0]);
			System.err.println(Log.stackTrace(e));
		}
		return false;
	}

	public void unbindRegistry()
	{
		// Only the process that bound itself unbinds. The name is taken from strings[4], and a
		// missing registry or entry is only logged at debug level.
		if (peer == this)
		{
			try
			{
				Registry registry = LocateRegistry.getRegistry(strings[3], PORT);
				registry.unbind(strings[4]);
			}
			catch (RemoteException | NotBoundException e)
			{
				Log.logger.debug(Log.stackTrace(e));
			}
		}
	}

	private static final String[] strings;

	// reverses the XOR encoding of one part of the string table
	private static String decode(String part, int key)
	{
		// Same scheme as the other decoder, with its own masks. For example, with key 122 at index
		// 0, the mask is 119 and 122 ^ 119 = 13. part must not be empty.
		char[] chars = part.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 58;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 118;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	static
	{
		// There are 15 slots, and any slot not filled from packed text is set by Arrays.fill.
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0011';
		int position = -1;
		int key = 122;
		boolean lastPart = false;
		// each part is prefixed by its length; the second packed text uses another key
		while (true)
		{
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			// ++position runs before the end index is computed, so each part starts one char past
			// its length char.
			String part = packed.substring(++position, position + partLength);
			decoded[count++] = decode(part, key);
			if ((position += partLength) < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			// '#' is char 35, the length of the first part of the second text, which is decoded
			// with key 6.
			partLength = '#';
			position = -1;
			key = 6;
			lastPart = true;
		}
		strings = decoded;
		// bindName is assigned after the table is complete, because it is final and is one of its
		// entries.
		bindName = strings[9];
	}
}
