/*
 * Declares the Retrofit requests made to a board's local HTTP server: reading board details and a
 * Wi-Fi scan as JSON, fetching and uploading on /update, and sending network settings to /config.
 * Each method returns its result wrapped in a_2. Retrofit builds the path and query string of each
 * request from the annotations.
 */
package cc.zenbefen.provisioning.utils;

import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.ConfigResponse;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import ej.e0_2;

import kk.a_2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface ProvisioningHttpService {

    @GET("/update")
    a_2<String> getUpdate();

    @GET("/board_info.json")
    a_2<BoardInfo> getBoardInfo();

    /**
     * The upload sends the e0_2 body as the request content. It also asks for the connection to be
     * closed after the response instead of kept alive.
     */
    @Headers({"Accept: */*", "Connection: close"})
    @POST("/update")
    a_2<String> update(@Body e0_2 body);

    /**
     * Despite the name, all three postConfig overloads issue a GET and pass every setting as a
     * query parameter, so credentials and token travel in the URL. This longest form also adds a
     * static address, mask, gateway and two DNS servers.
     */
    @GET("/config")
    a_2<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                   @Query("pass") String password,
                                   @Query("zenbefen") String token,
                                   @Query("host") String host,
                                   @Query("port") int port,
                                   @Query("port_ssl") int portSSL,
                                   @Query("ip") String ip,
                                   @Query("mask") String mask,
                                   @Query("gw") String gw,
                                   @Query("dns") String dns,
                                   @Query("dns2") String dns2);

    /**
     * Same request without dns2, so that parameter is left out of the URL entirely.
     */
    @GET("/config")
    a_2<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                   @Query("pass") String password,
                                   @Query("zenbefen") String token,
                                   @Query("host") String host,
                                   @Query("port") int port,
                                   @Query("port_ssl") int portSSL,
                                   @Query("ip") String ip,
                                   @Query("mask") String mask,
                                   @Query("gw") String gw,
                                   @Query("dns") String dns);

    /**
     * The shortest form sends no static addressing: only the credentials, the token, the host and
     * the two ports.
     */
    @GET("/config")
    a_2<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                   @Query("pass") String password,
                                   @Query("zenbefen") String token,
                                   @Query("host") String host,
                                   @Query("port") int port,
                                   @Query("port_ssl") int portSSL);

    /**
     * The scan result is read as a JSON array, and each element is mapped onto a WiFiPoint.
     */
    @GET("/wifi_scan.json")
    a_2<WiFiPoint[]> getWiFiPoints();
}
