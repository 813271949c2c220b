// Stand-in for the phone network's SMS delivery: the stand-in servers hand each text they send to a
// phone here, and the phone that listens (the start's, a test's) receives it in its inbox.
package stubs.server;

public final class SmsNetwork {

	/** A phone on the network: it receives every text sent. */
	public interface Phone {
		void receive(String to, String from, String body);
	}

	/** The code sender of the school's services, the number the app reads codes from. */
	public static final String CODE_SENDER = "1060000000";

	private static volatile Phone phone;

	private SmsNetwork() {
	}

	/** The phone that receives the texts from now on (one phone, the last to listen). */
	public static void listen(Phone listener) {
		phone = listener;
	}

	public static void send(String to, String from, String body) {
		Phone listener = phone;
		if (listener != null) {
			listener.receive(to, from, body);
		}
	}

	/** Sends a verify code to a phone from the code sender, in the form its reader takes; returns the code. */
	public static String sendCode(String to, String code) {
		send(to, CODE_SENDER, "您的验证码:" + code + "，请勿告诉他人。");
		return code;
	}
}
