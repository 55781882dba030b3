package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The running viewer as a second start of the program reaches it through the RMI registry of this
 * machine: it takes the second start's command-line options, and links to the instance it forwards to.
 */
public interface MySurveyViewerRemote extends Remote {

    /** Hands the command-line options to the running viewer; answers whether it took them. */
    boolean call(Map<String, String> cmdLineArg) throws RemoteException;

    /** Links this instance to the peer that receives its calls. */
    boolean link(MySurveyViewerRemote peer) throws RemoteException;
}
