/*
 * Concrete MessageService that adds nothing of its own to the superclass.
 */
package com.obnolio.xiaoxuntong.bj.service;

public class MessageServiceImpl extends MessageService {
}
