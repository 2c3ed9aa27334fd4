/*
 * A map from strings to strings, usable wherever a HashMap of strings is expected.
 */
package com.quadario.chatlive.biz2.model.im;

import java.util.HashMap;

public class TemplateMsg extends HashMap<String, String> {
}
