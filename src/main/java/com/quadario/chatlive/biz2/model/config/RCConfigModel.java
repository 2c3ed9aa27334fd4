/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.quadario.chatlive.biz2.model.config;

public class RCConfigModel {
}
