package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;

/** Shell; being written by the start issue (8a). */
public interface MySurveyViewerRemote extends Remote {
}
