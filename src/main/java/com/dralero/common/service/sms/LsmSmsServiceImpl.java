/*
 * Talks to the Luosimao SMS REST API over HTTPS with a Jersey 1.x client, authenticating by HTTP
 * Basic with user "api" and password "key-" plus the configured key. Each method creates its own
 * client, sends a form POST or a GET, reads the body as text and parses it with org.json, logging
 * success or the provider's code and msg. The two send methods append the signature name in 【】
 * brackets to the message and return the provider's error code; searchDeposit returns the deposit
 * field.
 */
package com.dralero.common.service.sms;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * make RESTfull API call in java (jersey)
 * mobile_list	接收者列表
 * message	短信内容，末尾加上【签名】
 * time	发送时间
 */
public class LsmSmsServiceImpl implements SmsService {
    private static final Logger logger = LoggerFactory.getLogger(LsmSmsServiceImpl.class);

    private String apiKey;
    private String smsSignName;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setSmsSignName(String smsSignName) {
        this.smsSignName = smsSignName;
    }

    /**
     * Returns the provider's error code, where 0 means success. If the body cannot be parsed
     * before "error" is read, the exception is logged and -1 is returned.
     */
    public int sendSms(String mobile, String message) {
        Client client = Client.create();
        // The Basic auth header is attached as a client filter, so every request made through this
        // client carries it.
        client.addFilter(new HTTPBasicAuthFilter("api", "key-" + apiKey));
        WebResource webResource =
                client.resource("https://sms-api.luosimao.com/v1/send.json");
        MultivaluedMapImpl formData = new MultivaluedMapImpl();
        formData.add("mobile", mobile);
        // For message "hello" and sign name "Shop" the text sent is "hello【Shop】".
        formData.add("message", message + "【" + smsSignName + "】");
        // Asking for a ClientResponse means an HTTP error status does not throw, and its body is
        // still parsed below; transport failures are not caught in this method and reach the
        // caller.
        ClientResponse response = webResource.type("application/x-www-form-urlencoded")
                .post(ClientResponse.class, formData);
        String textEntity = response.getEntity(String.class);
        JSONObject jsonObj = null;
        int error_code = -1;
        try {
            jsonObj = new JSONObject(textEntity);
            error_code = jsonObj.getInt("error");
            // If "error" parses but "msg" is missing, the exception comes after error_code is set,
            // so the provider's code is still returned and only the exception message is logged.
            String error_msg = jsonObj.getString("msg");

            if (error_code == 0){
                logger.info("Send message success.");
            }
            else{
                logger.error("Send message failed,code is " + error_code + ",msg is " + error_msg);
            }
        } catch (JSONException ex) {
            logger.error(ex.getMessage());
        }
        return error_code;
    }

    public int sendBatchSms(String mobile_list, String message, String time) {
        Client client = Client.create();
        client.addFilter(new HTTPBasicAuthFilter("api", "key-" + apiKey));
        WebResource webResource =
                client.resource("https://sms-api.luosimao.com/v1/send_batch.json");
        MultivaluedMapImpl formData = new MultivaluedMapImpl();
        // The whole recipient list travels as one form value and time is sent unchanged; the
        // return value follows the same rules as sendSms.
        formData.add("mobile_list", mobile_list);
        formData.add("message", message + "【" + smsSignName + "】");
        formData.add("time", time);
        ClientResponse response = webResource.type("application/x-www-form-urlencoded")
                .post(ClientResponse.class, formData);
        String textEntity = response.getEntity(String.class);
        JSONObject jsonObj = null;
        int error_code = -1;
        try {
            jsonObj = new JSONObject(textEntity);
            error_code = jsonObj.getInt("error");
            String error_msg = jsonObj.getString("msg");

            if (error_code == 0){
                logger.info("Send message success.");
            }
            else{
                logger.error("Send message failed,code is " + error_code + ",msg is " + error_msg);
            }
        } catch (JSONException ex) {
            logger.error(ex.getMessage());
        }
        return error_code;
    }

    public int searchDeposit() {
        Client client = Client.create();
        client.addFilter(new HTTPBasicAuthFilter("api", "key-" + apiKey));
        WebResource webResource =
                client.resource("https://sms-api.luosimao.com/v1/status.json");
        ClientResponse response = webResource.get(ClientResponse.class);
        String textEntity = response.getEntity(String.class);
        JSONObject jsonObj = null;
        // 0 comes back both for a real zero balance and for an error code or an unparsable body,
        // so the value alone cannot tell these apart.
        int deposit = 0;
        try {
            jsonObj = new JSONObject(textEntity);
            int error_code = jsonObj.getInt("error");
            if (error_code == 0){
                deposit = jsonObj.getInt("deposit");
                logger.info("Fetch deposit success :" + deposit);
            }
            else{
                String error_msg = jsonObj.getString("msg");
                logger.error("Fetch deposit failed,code is " + error_code + ",msg is " + error_msg);
            }
        } catch (JSONException ex) {
            logger.error(ex.getMessage());
        }
        return deposit;
    }
}
