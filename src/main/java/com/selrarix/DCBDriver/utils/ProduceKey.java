package com.selrarix.DCBDriver.utils;

import javax.crypto.KeyGenerator;

/**
 * 生成随机的AES密钥
 */
public class ProduceKey {

    public static String genAESStringkey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        return Base64Utils.encode(generator.generateKey().getEncoded());
    }
}
