// Stand-in for the school message server the app talks to over one TCP link: the app's own frames
// (bj.net FrameDecoder/FrameEncoder, XXTEA with the app's key) on 127.0.0.1, requests answered from
// SchoolData by one handler per command. Requests are "short command, double pv, body"; answers are
// "short command, short 0, body", or "short command, short code, UTF text" when refused.
package stubs.server;

import com.obnolio.xiaoxuntong.bj.net.FrameDecoder;
import com.obnolio.xiaoxuntong.bj.net.FrameEncoder;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class MessageServer {
	/** Answers one request; reads the body from request.in and answers through the session. */
	public interface RequestHandler {
		void handle(Session session, Request request) throws IOException;
	}

	/** Writes a message body. */
	public interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	public static class Request {
		public final int command;
		public final double pv;
		public final DataInputStream in;

		Request(int command, double pv, DataInputStream in) {
			this.command = command;
			this.pv = pv;
			this.in = in;
		}
	}

	/** One connected client; user is the account logged in on it, or null. */
	public class Session {
		final Channel channel;
		public volatile SchoolData.Account user;

		Session(Channel channel) {
			this.channel = channel;
		}

		/** Drops the link, as a network loss would. */
		public void drop() {
			channel.close();
		}

		public void send(int command, Body body) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(command);
			out.writeShort(0);
			if (body != null) {
				body.write(out);
			}
			channel.write(bytes.toByteArray());
		}

		public void refuse(int command, int code, String text) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(command);
			out.writeShort(code);
			out.writeUTF(text);
			channel.write(bytes.toByteArray());
		}

		/** Binds the account to this link; a link already logged in as it is told it was kicked out. */
		public void login(SchoolData.Account account) throws IOException {
			user = account;
			Session old = online.put(account.id, this);
			if (old != null && old != this) {
				old.user = null;
				old.send(Commands.KICK_OUT, null);
			}
		}
	}

	public final SchoolData data;
	private final Map<Integer, RequestHandler> handlers = new ConcurrentHashMap<>();
	private final Map<Long, Session> online = new ConcurrentHashMap<>();
	private final ChannelGroup channels = new DefaultChannelGroup("message-server");
	private ServerBootstrap bootstrap;

	public MessageServer(SchoolData data) {
		this.data = data;
		Commands.register(this);
		ChatCommands.register(this);
		FavoriteCommands.register(this);
		ContactCommands.register(this);
		CurriculumCommands.register(this);
		NoticeCommands.register(this);
		ForumCommands.register(this);
		SettingCommands.register(this);
	}

	/** Sets the handler of one command. */
	public void handle(int command, RequestHandler handler) {
		handlers.put(command, handler);
	}

	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();

	/** Sends a login code to a phone (here: keeps it and returns it, as the SMS the user reads). */
	public String sendSmsCode(String phone) {
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		smsCodes.put(phone, code);
		return sms(phone, code);
	}

	/** Sends a code to a phone by SMS (SmsNetwork) and returns it. */
	public String sms(String phone, String code) {
		return SmsNetwork.sendCode(phone, code);
	}

	/** A code is good for one login. */
	boolean takeSmsCode(String phone, String code) {
		return code.equals(smsCodes.get(phone)) && smsCodes.remove(phone, code);
	}

	/** The server started last on this machine, whose accounts and codes the HTTP stand-in shares; null when none runs. */
	private static volatile MessageServer running;

	public static MessageServer running() {
		return running;
	}

	/** The link the user is logged in on, or null. */
	public Session online(long userId) {
		return online.get(userId);
	}

	/** The answer held back by hold, made on the link its request came on; null when none is held. */
	private volatile Callable<Session> held;

	/** Holds back the answer to the next request of a command, as a slow server would, until answerHeld. */
	public void hold(int command) {
		RequestHandler answer = handlers.get(command);
		handle(command, (session, request) -> {
			handle(command, answer);
			held = () -> {
				if (!session.channel.isOpen()) {
					return null;
				}
				answer.handle(session, request);
				return session;
			};
		});
	}

	/** Answers the request held back and returns the link it came on; null when none is held or that link is gone. */
	public Session answerHeld() throws Exception {
		Callable<Session> answer = held;
		held = null;
		return answer == null ? null : answer.call();
	}

	/** Queues a chat message for its receiver and pushes the receiver's waiting messages when online. */
	public SchoolData.Message post(SchoolData.Message message) throws IOException {
		data.post(message);
		Session receiver = online(message.to);
		if (receiver != null) {
			receiver.send(Commands.POLL, Commands.waitingMessages(data, message.to, 10));
		}
		return message;
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and returns the port. */
	public synchronized int start(int port) {
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(() -> {
			ChannelPipeline pipeline = Channels.pipeline();
			pipeline.addLast("decoder", new FrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4));
			pipeline.addLast("encoder", new FrameEncoder(4, false));
			pipeline.addLast("handler", new LinkHandler());
			return pipeline;
		});
		Channel server = bootstrap.bind(new InetSocketAddress("127.0.0.1", port));
		channels.add(server);
		running = this;
		return ((InetSocketAddress) server.getLocalAddress()).getPort();
	}

	public synchronized void stop() {
		if (running == this) {
			running = null;
		}
		channels.close().awaitUninterruptibly();
		if (bootstrap != null) {
			bootstrap.releaseExternalResources();
			bootstrap = null;
		}
		online.clear();
	}

	private class LinkHandler extends SimpleChannelUpstreamHandler {
		private Session session;

		@Override
		public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
			channels.add(e.getChannel());
			session = new Session(e.getChannel());
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			SchoolData.Account user = session.user;
			if (user != null) {
				online.remove(user.id, session);
			}
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws IOException {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) e.getMessage()));
			int command = in.readShort() & 0xffff;
			Request request = new Request(command, in.readDouble(), in);
			RequestHandler handler = handlers.get(command);
			if (handler == null) {
				session.refuse(command, 1, "unknown command 0x" + Integer.toHexString(command));
			} else {
				handler.handle(session, request);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			e.getCause().printStackTrace();
			e.getChannel().close();
		}
	}

	/** java stubs.server.MessageServer [port [data file]]: serves until killed. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File file = args.length > 1 ? new File(args[1]) : SchoolData.DEFAULT_FILE;
		MessageServer server = new MessageServer(SchoolData.load(file));
		System.out.println("message server on 127.0.0.1:" + server.start(port));
	}
}
