/*
 * Runs the processing of a saved punch-card batch for PunchCardApi. The task runs in the calling
 * thread, so that its failure reaches the caller's catch.
 */
package kd.wtc.wtis.webapi.punchcard;

public class PunchCardSyncSupport {

    public static void execute(Runnable task) {
        task.run();
    }
}
