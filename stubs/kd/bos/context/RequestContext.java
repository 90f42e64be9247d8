/*
 * Stand-in for the host platform's RequestContext. Sign-in is not rebuilt: the signed-in user is
 * the id in system property kd.user.id (default 1).
 */
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return Long.getLong("kd.user.id", 1L);
    }
}
