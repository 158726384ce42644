/*
 * Reads and tests Wi-Fi state: SSID quoting and validity, open-network filtering of scan results,
 * connection checks, and filling an IpConfig with address, mask, gateway and DNS. Every network
 * lookup starts from NetworkUtils.findActiveWifiNetwork. Newer APIs go through
 * ConnectivityManager, and below API 31 WifiManager data serves as a fallback.
 * removeNonOpenNetworks and isOpenNetwork share getSecurityType, so both agree on what counts as
 * open.
 */
package net.zennora;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Iterator;
import java.util.List;

import provisioning.IpConfig;

public abstract class WifiInfoUtils {

    @Nullable
    public static String quoteSsid(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            return String.format("\"%s\"", ssid);
        } else {
            return null;
        }
    }

    /**
     * Mutates the given list in place, so it must support Iterator.remove. A result is kept only
     * if its capabilities contain none of the eight tokens that getSecurityType checks.
     */
    public static void removeNonOpenNetworks(List<ScanResult> scanResults) {
        Iterator<ScanResult> iter = scanResults.iterator();
        while (iter.hasNext()) {
            String cap = iter.next().capabilities;
            if (!"Open".equals(WifiInfoUtils.getSecurityType(cap))) {
                iter.remove();
            }
        }
    }

    /**
     * Only /8 and /16 have their own masks; any other prefix, such as 20 or 24, yields
     * 255.255.255.0.
     */
    private static String netmaskFromPrefix(int prefix) {
        if (prefix == 8) {
            return "255.0.0.0";
        } else if (prefix == 16) {
            return "255.255.0.0";
        } else {
            return "255.255.255.0";
        }
    }

    /**
     * Strips every double quote, not only the outer pair. Null, or any SSID containing <unknown
     * ssid>, gives null.
     */
    public static String unquoteSsid(String ssid) {
        if (isKnownSsid(ssid)) {
            return ssid.replace("\"", "");
        } else {
            return null;
        }
    }

    /**
     * Returns info for the Wi-Fi network that findActiveWifiNetwork picks, which is not
     * necessarily the default network, or null when none is found.
     */
    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectivityManager) {
        Network network = NetworkUtils.findActiveWifiNetwork(connectivityManager);
        if (network == null) {
            return null;
        }
        return connectivityManager.getNetworkInfo(network);
    }

    @Nullable
    public static String getCurrentSsid(Fragment fragment) {
        String ssid = null;
        // On API 29 and up, the SSID comes from the network's transport info when that is a
        // WifiInfo, and the method returns at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager = (ConnectivityManager) fragment.requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network network = NetworkUtils.findActiveWifiNetwork(connectivityManager);
                if (network != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        if (networkCapabilities.getTransportInfo() instanceof WifiInfo) {
                            return unquoteSsid(((WifiInfo) networkCapabilities.getTransportInfo()).getSSID());
                        }
                    }
                }
            }
        }
        // Below API 31, the WifiManager connection info is the fallback. On 31 and up, a missing
        // WifiInfo leaves the result null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            WifiManager mWifiManager = WifiManagers.getWifiManager(fragment);
            if (mWifiManager.getConnectionInfo() != null) {
                ssid = unquoteSsid(mWifiManager.getConnectionInfo().getSSID());
            }
        }
        return ssid;
    }

    /**
     * Tests tokens from the last index down and returns the first one contained, so
     * [RSN-PSK][WPA2-PSK] yields RSN. Open is returned only when all eight are absent. cap must be
     * non-null.
     */
    private static String getSecurityType(String cap) {
        String[] securityModes = {"WPA-EAP", "IEEE8021X", "WEP", "WPA", "WPA2", "EAP", "PSK", "RSN"};
        for (int i = 7; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return "Open";
    }

    public static boolean isHiddenSsid(String ssid) {
        // Here <unknown ssid> matches only as the whole string, in any letter case. isKnownSsid is
        // case-sensitive and also matches it inside a longer string.
        return ssid == null || TextUtils.isEmpty(ssid) || ssid.equalsIgnoreCase("<unknown ssid>");
    }

    public static boolean isValidBssid(String bssid) {
        // Rejects null, the fixed address 02:00:00:00:00:00 and the literal text null; any other
        // string passes, even a malformed one.
        return bssid != null && !"02:00:00:00:00:00".equals(bssid) && !"null".equals(bssid);
    }

    public static boolean isKnownSsid(String ssid) {
        return ssid != null && !ssid.contains("<unknown ssid>");
    }

    public static boolean isOpenNetwork(String cap) {
        return "Open".equals(WifiInfoUtils.getSecurityType(cap));
    }

    /**
     * On API 28 and up only the supplicant state counts, and networkInfo is not read. Earlier, a
     * COMPLETED supplicant also needs a CONNECTED detailed state or an UNKNOWN overall state.
     * wifiInfo must be non-null.
     */
    public static boolean isWifiConnected(NetworkInfo networkInfo, WifiInfo wifiInfo) {
        boolean wifiConnected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wifiConnected = (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED);
        } else {
            wifiConnected = (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED &&
                    networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED);

            if (!wifiConnected) {
                wifiConnected = (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED &&
                        networkInfo.getState() == NetworkInfo.State.UNKNOWN);
            }
        }
        return wifiConnected;
    }

    /**
     * Fills ipConfig in two passes. The first uses the Wi-Fi network's LinkProperties and sets
     * fields whatever they held. The second runs below API 31 and fills only the fields still
     * empty from DhcpInfo.
     */
    public static void fillNetworkInfo(Fragment fragment, IpConfig ipConfig) {
        ConnectivityManager connectivityManager = (ConnectivityManager) fragment.requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = NetworkUtils.findActiveWifiNetwork(connectivityManager);
            if (network != null) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                if (linkProperties != null) {
                    // Only the first IPv4 address is used, giving both the address and a mask from
                    // its prefix; IPv6 entries are skipped.
                    for (LinkAddress addr : linkProperties.getLinkAddresses()) {
                        if (addr.getAddress() instanceof Inet4Address) {
                            ipConfig.setIpAddress(addr.getAddress().getHostAddress());
                            ipConfig.setMask(
                                    netmaskFromPrefix(addr.getPrefixLength())
                            );
                            break;
                        }
                    }
                    // Stops at the first default route and takes its gateway if it has one. On API
                    // 29 and up, a non-default route with a gateway also sets it and the scan
                    // continues, so a later default route overrides it.
                    for (RouteInfo route : linkProperties.getRoutes()) {
                        if (route.isDefaultRoute()) {
                            InetAddress gateway = route.getGateway();
                            if (gateway != null) {
                                ipConfig.setGateway(gateway.getHostAddress());
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && route.hasGateway()) {
                                InetAddress gateway = route.getGateway();
                                if (gateway != null)
                                    ipConfig.setGateway(gateway.getHostAddress());
                            }
                            continue;
                        }
                        break;
                    }
                    List<InetAddress> dnsServers = linkProperties.getDnsServers();
                    // With one DNS server, dns2 is cleared to null; with none, both DNS fields
                    // keep their earlier values.
                    if (!dnsServers.isEmpty()) {
                        ipConfig.setDns(dnsServers.get(0).getHostAddress());
                        if (dnsServers.size() >= 2) {
                            ipConfig.setDns2(dnsServers.get(1).getHostAddress());
                        } else {
                            ipConfig.setDns2(null);
                        }
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            WifiManager wifiManager = WifiManagers.getWifiManager(fragment);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo != null) {
                // intToIpString returns an empty string for zero, so a zero DHCP field leaves the
                // config field empty.
                if (TextUtils.isEmpty(ipConfig.getIpAddress())) {
                    ipConfig.setIpAddress(
                            NetworkUtils.intToIpString(dhcpInfo.ipAddress)
                    );
                }
                if (TextUtils.isEmpty(ipConfig.getMask())) {
                    if (dhcpInfo.netmask != 0) {
                        ipConfig.setMask(
                                NetworkUtils.intToIpString(dhcpInfo.netmask)
                        );
                    }
                    // The address bytes are rebuilt low byte first, the same order intToIpString
                    // uses, to find the interface that holds the DHCP address.
                    try {
                        // Failed lookups are swallowed below. A nonzero interface prefix
                        // overrides the netmask set just above.
                        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByAddress(new byte[]{(byte) dhcpInfo.ipAddress, (byte) (dhcpInfo.ipAddress >> 8), (byte) (dhcpInfo.ipAddress >> 16), (byte) (dhcpInfo.ipAddress >> 24)}));
                        if (networkInterface != null) {
                            for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                                short length = interfaceAddress.getNetworkPrefixLength();
                                if (length != 0) {
                                    ipConfig.setMask(
                                            netmaskFromPrefix(length)
                                    );
                                    break;
                                }
                            }
                        }
                    } catch (IOException ignored) { }
                }
                if (TextUtils.isEmpty(ipConfig.getGateway())) {
                    ipConfig.setGateway(
                            NetworkUtils.intToIpString(dhcpInfo.gateway)
                    );
                }
                if (TextUtils.isEmpty(ipConfig.getDns())) {
                    ipConfig.setDns(
                            NetworkUtils.intToIpString(dhcpInfo.dns1)
                    );
                }
                if (TextUtils.isEmpty(ipConfig.getDns2())) {
                    ipConfig.setDns2(
                            NetworkUtils.intToIpString(dhcpInfo.dns2)
                    );
                }
            }
            // The last fallback, applied below API 31 only. On 31 and up, the mask stays as the
            // link pass left it, possibly empty.
            if (TextUtils.isEmpty(ipConfig.getMask())) {
                ipConfig.setMask("255.255.255.0");
            }
        }
    }
}
