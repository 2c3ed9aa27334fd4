package com.quadario.chatlive.slot;

/**
 * 归属模块: LiveStream
 * 描述：老虎机图案标识
 */
public class SlotSymbols {
    //甜甜圈
    public static final String SweetSymbol = "sweet";
    //方块
    public static final String CubeSymbol = "cube";
    //金币
    public static final String CoinSymbol = "coin";
    //金砖
    public static final String GoldSymbol = "gold";
    //7
    public static final String SevenSymbol = "seven";
}
