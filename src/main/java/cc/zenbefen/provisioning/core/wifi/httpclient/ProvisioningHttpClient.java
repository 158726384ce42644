/*
 * Builds HTTP clients that talk to a device being provisioned and turns app-level settings into
 * the device's query-string calls. The factories pick an Android Network (the device target's own
 * Wi-Fi network if it has one, else the active Wi-Fi network) and bind an OkHttpClient to it
 * through its socket factory. Two Retrofit proxies of ProvisioningService are then built over that
 * same client and base URL. JSON endpoints go through the Gson proxy, and the update endpoints
 * that return raw text go through the scalars proxy. Each public call method returns an unexecuted
 * Retrofit Call, so the caller decides whether to execute or enqueue it.
 */
package cc.zenbefen.provisioning.core.wifi.httpclient;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import provisioning.BoardInfo;
import provisioning.DeviceTarget;
import provisioning.IpConfig;
import provisioning.ServerConfig;
import provisioning.WiFiPoint;

import app.connector.ConnectionGson;

import app.util2.StreamUtils;

import logging.LogUtils;

import net.zennora.NetworkUtils;

import android.content.res.AssetManager;
import android.net.Network;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class ProvisioningHttpClient {
	/**
	 * Proxy whose converter decodes responses with the app's Gson setup; used for board info, scan
	 * results and all config calls.
	 */
	private final ProvisioningService	gsonService;
	/**
	 * Proxy with the scalars converter, so String responses from the update endpoints arrive as
	 * raw text.
	 */
	private final ProvisioningService	plainService;
	
	
	public static ProvisioningHttpClient
	createDefault(app.connector.ProvisioningService service) {
		// Same as createWithHost with a null host, which falls back to the service's own address.
		return createWithHost(service, null);
	}
	
	/**
	 * Returns null when neither the device target nor the connectivity manager yields a Wi-Fi
	 * network, so callers must check the result before use.
	 */
	public static ProvisioningHttpClient
	createWithHost(app.connector.ProvisioningService service, String host) {
		Network	network	= null;
		DeviceTarget	device	= service.getDevice();
		
		if (device instanceof DeviceTarget.WiFiDevice) {
			network	= ((DeviceTarget.WiFiDevice) device).getNetwork();
			
			LogUtils.getLoggerProvider().getLogger("ProvisioningHttpClient").debug("create: wifi={}", network);
		}
		
		// A WiFiDevice may report a null network, and other target types have none, so both cases
		// fall back to the active Wi-Fi network.
		if (network == null)
			network	= NetworkUtils.findActiveWifiNetwork(service.getConnectivityManager());
		
		if (network == null)
			return null;
		
		return createOnNetwork(network, host == null ? service.getAddress() : host);
	}
	
	public static ProvisioningHttpClient
	createOnNetwork(Network network, String host) {
		// Always builds with debug false, so the logging interceptor is not attached on this path.
		return new ProvisioningHttpClient(network, host, false);
	}
	
	private
	ProvisioningHttpClient(
		Network network,
		String host,
		boolean debug)
	{
		// Sockets from the Network's factory are bound to that network, so requests reach the
		// device even when another network is the default route.
		this(
			createHttpBuilder(debug)
				.socketFactory(network.getSocketFactory())
				.build(),
			host
		);
	}
	
	private
	ProvisioningHttpClient(
		OkHttpClient setup,
		String host)
	{
		this.gsonService	= new Retrofit.Builder()
			.baseUrl("http://" + host)
			.addConverterFactory(GsonConverterFactory.create(ConnectionGson.INSTANCE.createGson()))
			.client(setup)
			.build()
			.create(ProvisioningService.class);
		
		this.plainService	= new Retrofit.Builder()
			.baseUrl("http://" + host)
			.addConverterFactory(ScalarsConverterFactory.create())
			.client(setup)
			.build()
			.create(ProvisioningService.class);
	}
	
	private static OkHttpClient.Builder
	createHttpBuilder(boolean debug) {
		OkHttpClient.Builder	builder	= new OkHttpClient.Builder();
		
		// Sixty-second limits on connect, read and write; the firmware upload sends the whole
		// image in a single request.
		builder.connectTimeout(60, TimeUnit.SECONDS);
		builder.readTimeout(60, TimeUnit.SECONDS);
		builder.writeTimeout(60, TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);
		
		if (debug)
			LogUtils.addLoggingInterceptor(builder, "ProvisioningHttpClient");
		
		return builder;
	}

	public Call<BoardInfo>
	getBoardInfo() {
		return this.gsonService.getBoardInfo();
	}
	
	public Call<String>
	getUpdateStatus() {
		return this.plainService.getUpdateStatus();
	}
	
	public Call<WiFiPoint[]>
	scanWifiNetworks() {
		return this.gsonService.scanWifiNetworks();
	}
	
	/**
	 * Picks one of four endpoint variants. wifiCompat chooses between the calls without an
	 * interface name and those that pass selectedNetwork as if, and selectedNetwork equal to wifi
	 * decides whether SSID and password are sent. For example wifiCompat false with
	 * selectedNetwork eth calls setInterfaceConfig with if=eth and no Wi-Fi credentials. A null
	 * selectedNetwork is not equal to wifi and takes the non-Wi-Fi branch.
	 */
	public Call<Object>
	configure(ServerConfig serverConfig) {
		if (serverConfig.wifiCompat) {
			if (!TextUtils.equals(serverConfig.selectedNetwork, "wifi"))
				return this.gsonService.setCloudConfig(
					serverConfig.token,
					serverConfig.host,
					serverConfig.port,
					serverConfig.portSSL
				);
			else
				return this.gsonService.setWifiConfig(
					serverConfig.ssid,
					serverConfig.password,
					serverConfig.token,
					serverConfig.host,
					serverConfig.port,
					serverConfig.portSSL
				);
		}
		
		if (!TextUtils.equals(serverConfig.selectedNetwork, "wifi"))
			return this.gsonService.setInterfaceConfig(
				serverConfig.selectedNetwork,
				serverConfig.token,
				serverConfig.host,
				serverConfig.port,
				serverConfig.portSSL
			);
		else
			return this.gsonService.setInterfaceWifiConfig(
				serverConfig.selectedNetwork,
				serverConfig.ssid,
				serverConfig.password,
				serverConfig.token,
				serverConfig.host,
				serverConfig.port,
				serverConfig.portSSL
			);
	}
	
	/**
	 * Makes the same four-way choice as configure and splits each case again on the second DNS
	 * server. An empty or null getDns2() picks the single-DNS variant; otherwise dns2 is sent as
	 * well. That gives eight endpoint methods in all.
	 */
	public Call<Object>
	configureStatic(ServerConfig serverConfig, IpConfig ipConfig) {
		if (serverConfig.wifiCompat) {
			if (!TextUtils.equals(serverConfig.selectedNetwork, "wifi")) {
				if (TextUtils.isEmpty(ipConfig.getDns2()))
					return this.gsonService.setCloudConfigStatic(
						serverConfig.token,
						serverConfig.host,
						serverConfig.port,
						serverConfig.portSSL,
						ipConfig.getIpAddress(),
						ipConfig.getMask(),
						ipConfig.getGateway(),
						ipConfig.getDns()
					);
				else
					return this.gsonService.setCloudConfigStaticDns2(
						serverConfig.token,
						serverConfig.host,
						serverConfig.port,
						serverConfig.portSSL,
						ipConfig.getIpAddress(),
						ipConfig.getMask(),
						ipConfig.getGateway(),
						ipConfig.getDns(),
						ipConfig.getDns2()
					);
			} else {
				if (TextUtils.isEmpty(ipConfig.getDns2()))
					return this.gsonService.setWifiConfigStatic(
						serverConfig.ssid,
						serverConfig.password,
						serverConfig.token,
						serverConfig.host,
						serverConfig.port,
						serverConfig.portSSL,
						ipConfig.getIpAddress(),
						ipConfig.getMask(),
						ipConfig.getGateway(),
						ipConfig.getDns()
					);
				else
					return this.gsonService.setWifiConfigStaticDns2(
						serverConfig.ssid,
						serverConfig.password,
						serverConfig.token,
						serverConfig.host,
						serverConfig.port,
						serverConfig.portSSL,
						ipConfig.getIpAddress(),
						ipConfig.getMask(),
						ipConfig.getGateway(),
						ipConfig.getDns(),
						ipConfig.getDns2()
					);
			}
		}
		
		if (!TextUtils.equals(serverConfig.selectedNetwork, "wifi")) {
			// In this branch the single-DNS variant is setInterfaceConfigStaticSingleDns and the
			// two-DNS variant is setInterfaceConfigStatic, unlike the other branches, where the
			// plain Static name is the single-DNS one.
			if (TextUtils.isEmpty(ipConfig.getDns2()))
				return this.gsonService.setInterfaceConfigStaticSingleDns(
					serverConfig.selectedNetwork,
					serverConfig.token,
					serverConfig.host,
					serverConfig.port,
					serverConfig.portSSL,
					ipConfig.getIpAddress(),
					ipConfig.getMask(),
					ipConfig.getGateway(),
					ipConfig.getDns()
				);
			else
				return this.gsonService.setInterfaceConfigStatic(
					serverConfig.selectedNetwork,
					serverConfig.token,
					serverConfig.host,
					serverConfig.port,
					serverConfig.portSSL,
					ipConfig.getIpAddress(),
					ipConfig.getMask(),
					ipConfig.getGateway(),
					ipConfig.getDns(),
					ipConfig.getDns2()
				);
		} else {
			if (TextUtils.isEmpty(ipConfig.getDns2()))
				return this.gsonService.setInterfaceWifiConfigStatic(
					serverConfig.selectedNetwork,
					serverConfig.ssid,
					serverConfig.password,
					serverConfig.token,
					serverConfig.host,
					serverConfig.port,
					serverConfig.portSSL,
					ipConfig.getIpAddress(),
					ipConfig.getMask(),
					ipConfig.getGateway(),
					ipConfig.getDns()
				);
			else
				return this.gsonService.setInterfaceWifiConfigStaticDns2(
					serverConfig.selectedNetwork,
					serverConfig.ssid,
					serverConfig.password,
					serverConfig.token,
					serverConfig.host,
					serverConfig.port,
					serverConfig.portSSL,
					ipConfig.getIpAddress(),
					ipConfig.getMask(),
					ipConfig.getGateway(),
					ipConfig.getDns(),
					ipConfig.getDns2()
				);
		}
	}
	
	/**
	 * Loads the whole asset into memory, wraps it as the update form field with filename
	 * firmware.bin, and posts it as a multipart body whose boundary is a fresh random UUID on each
	 * call.
	 */
	public Call<String>
	uploadFirmware(AssetManager assets, String fileName) {
		InputStream	stream	= null;
		byte[]		bytes;
		
		// an asset that cannot be read is not uploaded; the caller gets an exception instead
		try {
			stream	= assets.open(fileName);
			bytes	= StreamUtils.readAllBytes(stream);
		} catch (Exception e) {
			LogUtils.logException("RequestBodyUtil", "loader", e);
			throw new IllegalStateException("cannot read firmware asset " + fileName, e);
		} finally {
			// Runs whether reading succeeded or threw, so the asset stream is closed on both
			// paths.
			if (stream != null)
				StreamUtils.closeQuietly(stream);
		}
		// No media type is given, so MultipartRequestBody writes no Content-Type line for this
		// part, and the body's length is exactly bytes.length.
		final RequestBody rbody	= RequestBody.create(bytes, null);
		
		return this.plainService.uploadFirmware(new MultipartRequestBody(UUID.randomUUID().toString(), "update", "firmware.bin", rbody));
	}
}
