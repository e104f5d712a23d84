/*
 * Stand-in endpoints of the game server for the ticket loader's pages: sign-in (view/ticket/signIn.html),
 * account (view/ticket/accountTop.html), trial over (view/ticket/trialOvertime.html) and the game menu's social page
 * (jacket/1.0.0/view/). Each page is built
 * from the posted form (applicationId, email, member_code) and calls the page bridge "vividruntime" as the real pages do.
 */
package stub.server;

public class TicketEndpoints {
    public static void register(GameServer s) {
        s.on("view/ticket/signIn.html", r -> page("Sign in", "Application " + r.params.get("applicationId")
                + "<form method=post><input name=email value='" + value(r, "email") + "'><input name=password type=password>"
                + "<input type=submit value='Sign in'></form>"));
        s.on("view/ticket/accountTop.html", r -> page("Account", "Email: " + value(r, "email") + "<br>Member: " + value(r, "member_code")
                + "<button onclick='vividruntime.ticket_finish()'>Close</button>"));
        s.on("view/ticket/trialOvertime.html", r -> page("Trial over", "The trial of application " + r.params.get("applicationId")
                + " is over.<button onclick='vividruntime.ticket_downloadRpk()'>Buy</button>"));
        s.on("jacket/1.0.0/view/", r -> page("Game menu", "Application " + r.params.get("applicationId") + ", page " + value(r, "targetPageCode")
                + "<button onclick='vividruntime.jacket_launchGameByID(\"" + r.params.get("applicationId") + "\")'>Play</button>"));
    }

    private static String value(GameServer.Request r, String name) {
        String v = r.params.get(name);
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
    }

    private static GameServer.Reply page(String title, String body) {
        return GameServer.Reply.text("text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }
}
