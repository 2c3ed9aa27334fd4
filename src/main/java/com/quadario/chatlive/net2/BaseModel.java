package com.quadario.chatlive.net2;

/**
 * Root of the API response models.
 */
public class BaseModel {
}
