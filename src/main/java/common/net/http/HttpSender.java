package common.net.http;

/** The same sender as client.http.core.HttpSender, under the name QuestionDetailScreen uses. */
public class HttpSender extends client.http.core.HttpSender {
}
