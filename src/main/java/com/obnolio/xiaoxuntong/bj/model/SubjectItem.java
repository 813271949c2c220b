/*
 * Describes one grid entry: order, count and label are fixed at construction, while title, url and
 * status are set afterwards and stay null or 0 until then.
 */
package com.obnolio.xiaoxuntong.bj.model;

public class SubjectItem {
	private int order;
	private String title;
	private String url;
	private int count;
	private int status;
	private String label;

	public SubjectItem(int order, int count, String label) {
		super();
		this.order = order;
		this.count = count;
		this.label = label;
	}
	
	public int getOrder() {
		return order;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getLabel() {
		return label;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public int getStatus() {
		return status;
	}
	
	public String getUrl() {
		return url;
	}
}
