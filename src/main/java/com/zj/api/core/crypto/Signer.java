/*
 * Thin entry point that hands a sorted parameter map to SignUtils.sign unchanged.
 */
package com.zj.api.core.crypto;

import com.zj.api.http.util.SignUtils;

import java.util.TreeMap;

public class Signer {

    public static String sign(TreeMap<String, String> params) {
        return SignUtils.sign(params);
    }
}
