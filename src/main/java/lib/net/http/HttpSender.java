package lib.net.http;

/** The same sender as client.http.core.HttpSender, under the name AttachmentScreen uses. */
public class HttpSender extends client.http.core.HttpSender {
}
