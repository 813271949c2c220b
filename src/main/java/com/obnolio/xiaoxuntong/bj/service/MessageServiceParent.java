package com.obnolio.xiaoxuntong.bj.service;

/**
 * The parent build's message service. All behaviour comes from MessageService.
 */
public class MessageServiceParent extends MessageService {
}
