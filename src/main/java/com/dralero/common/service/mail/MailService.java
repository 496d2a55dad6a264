/*
 * Contract for sending one email, returning whether the send succeeded.
 */
package com.dralero.common.service.mail;

public interface MailService {
    public boolean singleSendMail(String toAddress, String subject, String content);
}
