/*
 * Supplies OkHttp with a Dns that resolves host names through a DnsManager, falling back to the
 * system lookup. The manager is built from three fixed resolver addresses plus the device's own
 * resolver. The constructor builds it, lookup uses it while it is non-null, and release nulls it
 * so later lookups go straight to Dns.SYSTEM.
 */
package com.garnonix.db.utils;

import android.content.Context;
import android.util.Log;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class MHttpDns implements Dns {
    private static final String TAG = "MHttpDns";

    // 内置一份默认的dns服务器列表
    private static final String[] localTestLanzousDns
            = {"8.8.8.8", "8.8.4.4", "1.1.1.1"};
    private DnsManager dnsManager;
    public MHttpDns(Context context) {
        try {
            IResolver[] resolvers = new IResolver[]{
                    new Resolver(InetAddress.getByName(localTestLanzousDns[0])),
                    new Resolver(InetAddress.getByName(localTestLanzousDns[1])),
                    new Resolver(InetAddress.getByName(localTestLanzousDns[2])),
                    AndroidDnsServer.defaultResolver(context)};
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        }
        catch (Exception e){
            e.printStackTrace();
            // A null manager is not an error: lookup then always uses the system resolver.
            dnsManager = null;
        }
    }

    // 使用完了,需要自行释放一次
    public void release(){
        dnsManager = null;
    }
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A null manager, an empty answer, an IOException, or no usable address all fall through
        // to Dns.SYSTEM.lookup, which throws UnknownHostException if that also fails.
        if(dnsManager != null) {
            try {
                String[] ips = dnsManager.query(hostname);
                int num = ips == null ? 0 : ips.length;
                if (num > 0) {
                    List<InetAddress>dnsRet=new ArrayList<>();
                    for (int i = 0; i < num; i++) {
                        String ip = ips[i];
                        Log.d(TAG,"lookup ip="+ip);
                        // The query returns address strings, so getAllByName only parses each
                        // literal into an InetAddress without another network lookup.
                        dnsRet.addAll(Arrays.asList(InetAddress.getAllByName(ip))); // 同样url转ip
                    }
                    if(dnsRet.size() > 0) {
                        Log.d(TAG,"Http Dns OK");
                        return dnsRet;
                    }
                }
            }
            catch (IOException e){
                e.printStackTrace();
                Log.d(TAG,"lookup err");
            }
        }

        // 自定义dns解析失败时使用系统dns
        return Dns.SYSTEM.lookup(hostname);
    }
}
