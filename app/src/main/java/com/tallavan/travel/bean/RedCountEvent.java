package com.tallavan.travel.bean;

/**
 *  专用于刷新底部商务红色标签数
 */
public class RedCountEvent {
}
