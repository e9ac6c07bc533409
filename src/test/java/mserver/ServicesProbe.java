/*
 * Reads the static lists in Services and the accounts held by MServer.running, so a test can check
 * how many news tips, feedback entries and comments were stored and what the newest one says.
 * Every method only reads and none changes that state.
 */
package mserver;

/** Test access to what the backend stand-in has stored. */
public final class ServicesProbe {

    private ServicesProbe() {
    }

    public static int newsTips() {
        return Services.newsTips.size();
    }

    public static String lastNewsTip() {
        // An empty list makes the index -1, so this throws instead of returning null; lastFeedback
        // does the same, unlike lastComment.
        return Services.newsTips.get(Services.newsTips.size() - 1).toString();
    }

    public static int feedback() {
        return Services.feedback.size();
    }

    public static String lastFeedback() {
        return Services.feedback.get(Services.feedback.size() - 1).toString();
    }

    /** The device id bound to an account (at login; forgotten by push unbinding). */
    public static String device(String userName) {
        return MServer.running.accounts.get(userName).get("did").getAsString();
    }

    public static String lastComment() {
        return Services.comments.isEmpty() ? null : Services.comments.get(Services.comments.size() - 1).toString();
    }

    /** All stored comments, oldest first. */
    public static java.util.List<String> comments() {
        // The list is newly built, so a test changing it leaves Services.comments untouched.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object comment : Services.comments.toArray()) {
            out.add(comment.toString());
        }
        return out;
    }
}
