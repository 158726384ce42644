/*
 * Declares the device's HTTP endpoints for Retrofit, which generates the implementation that
 * ProvisioningHttpClient wraps. Board info and Wi-Fi scan results are fetched as JSON. The update
 * endpoint is read as text and receives firmware by POST. Every configuration variant is a GET to
 * /config whose settings travel as query parameters, and the variants differ only in which
 * parameters they carry.
 */
package cc.zenbefen.provisioning.core.wifi.httpclient;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Body;

import retrofit2.Call;

import okhttp3.RequestBody;

import provisioning.BoardInfo;
import provisioning.WiFiPoint;

interface ProvisioningService {
	@GET("/board_info.json")
	Call<BoardInfo>
	getBoardInfo();
	
	@GET("/update")
	Call<String>
	getUpdateStatus();
	
	/**
	 * Connection: close asks the server to drop the connection after replying. The body is passed
	 * through unchanged, so its own contentType and contentLength set the request's Content-Type
	 * and Content-Length.
	 */
	@POST("/update")
	@Headers({"Accept: */*", "Connection: close"})
	Call<String>
	uploadFirmware(@Body RequestBody rbody);
	
	@GET("/wifi_scan.json")
	Call<WiFiPoint[]>
	scanWifiNetworks();
	
	/**
	 * Retrofit leaves out a query parameter whose value is null, while the int ports are always
	 * sent; zenbefen carries the token taken from ServerConfig.
	 */
	@GET("/config")
	Call<Object>
	setWifiConfig(
		@Query("ssid") String ssid,
		@Query("pass") String pass,
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl);
	
	/**
	 * Static-address variants add ip, mask, gw and dns, and the Dns2 ones also send dns2;
	 * ProvisioningHttpClient picks a Dns2 variant only when a second DNS server is set.
	 */
	@GET("/config")
	Call<Object>
	setWifiConfigStaticDns2(
			@Query("ssid") String ssid,
			@Query("pass") String pass,
			@Query("zenbefen") String zenbefen,
			@Query("host") String host,
			@Query("port") int port,
			@Query("port_ssl") int port_ssl,
			@Query("ip") String ip,
			@Query("mask") String mask,
			@Query("gw") String gw,
			@Query("dns") String dns,
			@Query("dns2") String dns2);
	
	@GET("/config")
	Call<Object>
	setWifiConfigStatic(
		@Query("ssid") String ssid,
		@Query("pass") String pass,
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl,
		@Query("ip") String ip,
		@Query("mask") String mask,
		@Query("gw") String gw,
		@Query("dns") String dns);
	
	@GET("/config")
	Call<Object>
	setCloudConfig(
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl);
	
	@GET("/config")
	Call<Object>
	setCloudConfigStaticDns2(
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl,
		@Query("ip") String ip,
		@Query("mask") String mask,
		@Query("gw") String gw,
		@Query("dns") String dns,
		@Query("dns2") String dns2);
	
	@GET("/config")
	Call<Object>
	setCloudConfigStatic(
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl,
		@Query("ip") String ip,
		@Query("mask") String mask,
		@Query("gw") String gw,
		@Query("dns") String dns);
	
	/**
	 * Methods with an if parameter name the interface to configure; ProvisioningHttpClient uses
	 * them when wifiCompat is false.
	 */
	@GET("/config")
	Call<Object>
	setInterfaceWifiConfig(
			@Query("if") String nif,
		@Query("ssid") String ssid,
		@Query("pass") String pass,
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl);
	
	@GET("/config")
	Call<Object>
	setInterfaceWifiConfigStaticDns2(
			@Query("if") String nif,
			@Query("ssid") String ssid,
			@Query("pass") String pass,
			@Query("zenbefen") String zenbefen,
			@Query("host") String host,
			@Query("port") int port,
			@Query("port_ssl") int port_ssl,
			@Query("ip") String ip,
			@Query("mask") String mask,
			@Query("gw") String gw,
			@Query("dns") String dns,
			@Query("dns2") String dns2);
	
	@GET("/config")
	Call<Object>
	setInterfaceWifiConfigStatic(
		@Query("if") String nif,
		@Query("ssid") String ssid,
		@Query("pass") String pass,
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl,
		@Query("ip") String ip,
		@Query("mask") String mask,
		@Query("gw") String gw,
		@Query("dns") String dns);
	
	@GET("/config")
	Call<Object>
	setInterfaceConfig(
		@Query("if") String nif,
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl);
	
	@GET("/config")
	Call<Object>
	setInterfaceConfigStatic(
		@Query("if") String nif,
		@Query("zenbefen") String zenbefen,
		@Query("host") String host,
		@Query("port") int port,
		@Query("port_ssl") int port_ssl,
		@Query("ip") String ip,
		@Query("mask") String mask,
		@Query("gw") String gw,
		@Query("dns") String dns,
		@Query("dns2") String dns2);
	
	/**
	 * Same parameters as setInterfaceConfigStatic without dns2; called when the second DNS server
	 * is empty or null.
	 */
	@GET("/config")
	Call<Object>
	setInterfaceConfigStaticSingleDns(
			@Query("if") String nif,
			@Query("zenbefen") String zenbefen,
			@Query("host") String host,
			@Query("port") int port,
			@Query("port_ssl") int port_ssl,
			@Query("ip") String ip,
			@Query("mask") String mask,
			@Query("gw") String gw,
			@Query("dns") String dns);
}
