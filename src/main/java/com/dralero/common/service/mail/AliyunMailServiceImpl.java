/*
 * Sends one HTML email through the Aliyun DirectMail SDK, using the sender account, alias, tag and
 * credentials supplied by the setters. Each call builds a fresh profile for the cn-hangzhou region
 * and a new client, fills a SingleSendMailRequest and sends it synchronously. The boolean result
 * is false only when the SDK throws ServerException or ClientException; both are logged with their
 * message and no stack trace.
 */
package com.dralero.common.service.mail;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dm.model.v20151123.SingleSendMailRequest;
import com.aliyuncs.dm.model.v20151123.SingleSendMailResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.exceptions.ServerException;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliyunMailServiceImpl implements MailService {
    private static final Logger logger = LoggerFactory.getLogger(AliyunMailServiceImpl.class);

    private String aliyunAccessKey;
    private String aliyunAccessSecret;
    private String aliyunAccountName;
    private String aliyunTagName;
    private String aliyunFromAlias;    

    public void setAliyunAccessKey(String aliyunAccessKey) {
        this.aliyunAccessKey = aliyunAccessKey;
    }

    public void setAliyunAccessSecret(String aliyunAccessSecret) {
        this.aliyunAccessSecret = aliyunAccessSecret;
    }

    public void setAliyunAccountName(String aliyunAccountName) {
        this.aliyunAccountName = aliyunAccountName;
    }

    public void setAliyunTagName(String aliyunTagName) {
        this.aliyunTagName = aliyunTagName;
    }

    public void setAliyunFromAlias(String aliyunFromAlias) {
        this.aliyunFromAlias = aliyunFromAlias;
    }

    public boolean singleSendMail(String toAddress, String subject, String content) {
        IClientProfile profile = DefaultProfile.getProfile("cn-hangzhou", aliyunAccessKey, aliyunAccessSecret);
        IAcsClient client = new DefaultAcsClient(profile);

        SingleSendMailRequest request = new SingleSendMailRequest();
        SingleSendMailResponse httpResponse = null;
        // Starts true, so any return from getAcsResponse counts as success, even a null response;
        // other runtime exceptions are not caught and reach the caller.
        boolean result = true;

        try {
            request.setAccountName(aliyunAccountName);
            request.setFromAlias(aliyunFromAlias);
            request.setAddressType(1);
            request.setTagName(aliyunTagName);
            request.setReplyToAddress(true);
            request.setToAddress(toAddress);
            request.setSubject(subject);
            // The content is sent as the HTML body, so markup characters in it are rendered as
            // HTML rather than shown as text.
            request.setHtmlBody(content);
            httpResponse = client.getAcsResponse(request);
        }
        catch (ServerException e) {
            logger.error("sendMail Fail : httpResponse=" + e.getLocalizedMessage());
            result = false;
        }
        catch (ClientException e) {
            logger.error("sendMail Fail : httpResponse=" + e.getLocalizedMessage());
            result = false;
        }
        
        if (httpResponse != null) {
            result = true;
        }
            
        return result;
    }
}
