package com.pelrano.ciq.bean.chat;

public class ChatMessageBean {
}
