/*
 * Declares a Retrofit GET call that fetches a cloned Project, with the QR token placed in its
 * path.
 */
package com.zenbefen.android.communication.transport.http;

import cc.zenbefen.model.core.Project;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

interface OldZenbefenHttpService {

    @GET("{qr_token}/clone")
    Call<Project> getClonedProject(@Path("qr_token") String qrToken);

}
