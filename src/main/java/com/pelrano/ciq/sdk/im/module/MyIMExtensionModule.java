/*
 * Supplies the input-panel plugins for Rong IM conversations. Private chats get an image plugin
 * and a file plugin. Group chats also get a group notice plugin and, when a company parameter
 * enables it, a group app plugin. Every other conversation type falls back to the default module's
 * list. The lifecycle and emoticon overrides only pass through to the default module.
 */
package com.pelrano.ciq.sdk.im.module;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.sdk.im.plugin.GroupAppPlugin;
import com.pelrano.ciq.sdk.im.plugin.GroupNoticePlugin;
import com.pelrano.ciq.sdk.im.plugin.MyFilePlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MyIMExtensionModule extends DefaultExtensionModule {
    @Override
    public void onInit(String appKey) {
        super.onInit(appKey);
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
    }

    @Override
    public void onConnect(String token) {
        super.onConnect(token);
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
    }

    @Override
    public void onDetachedFromExtension() {
        super.onDetachedFromExtension();
    }

    @Override
    public void onReceivedMessage(Message message) {
        super.onReceivedMessage(message);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A fresh list with fresh plugin instances is built on every call, so state kept inside a
        // plugin such as MyFilePlugin belongs to that list alone.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            List<IPluginModule> pluginModules = new ArrayList<>();
            IPluginModule contactPlugin = new ImagePlugin();
            IPluginModule filePlugin = new MyFilePlugin();
            pluginModules.add(contactPlugin);
            pluginModules.add(filePlugin);
            return pluginModules;
        } else if (conversationType == Conversation.ConversationType.GROUP) {
            List<IPluginModule> pluginModules = new ArrayList<>();
            IPluginModule contactPlugin = new ImagePlugin();
            IPluginModule filePlugin = new MyFilePlugin();
            // Group notice is only offered in group chats, which matches GroupNoticePlugin.onClick
            // doing nothing outside group conversations.
            IPluginModule receiptPlugin = new GroupNoticePlugin();
            pluginModules.add(contactPlugin);
            pluginModules.add(filePlugin);
            pluginModules.add(receiptPlugin);

            // The flag is read from the company parameters store each time group plugins are
            // requested, so a change there takes effect the next time this list is built.
            CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(MBApplication.getInstance());
            boolean enableIMApp = companyParametersDaoHelper.getEnableIMApp();
            if(enableIMApp){
                IPluginModule groupAppPlugin = new GroupAppPlugin();
                pluginModules.add(groupAppPlugin);
            }
            return pluginModules;
        } else {
            // Any other conversation type gets the default module's plugin list unchanged.
            return super.getPluginModules(conversationType);
        }
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
