package unnamed;

import geometry.Transform;

/** Starts TaskDialog's main: the task dialog of a new sequence in a schedule document of the running workspace. */
class StartupRunner implements Runnable {

    @Override
    public void run() {
        Transform identity = new Transform();
        identity.setIdentity();
        new TaskDialog(new Document3(Workspace.current()), new CameraSequence(0, "", "", 0L, identity));
    }
}
