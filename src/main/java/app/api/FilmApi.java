/*
 * Retrofit interface for GET requests whose results are deserialized into the model types named in
 * each Call. Paths that start with "/" are resolved against the host of the Retrofit base URL, not
 * its path. The {link} paths take a caller-supplied file path under the same prefix. fetchUrl
 * takes the whole address instead.
 */
package app.api;

import app.model.AdAppList;
import app.model.BackgroundList;
import app.model.HomeConfig;
import app.model.SectionList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface FilmApi {

    @GET("/example-org/covmker/master/data/film/config.json")
    Call<HomeConfig> getFilmConfig();

    @GET("/example-org/covmker/master/{link}")
    Call<HomeConfig> getPageConfig(@Path("link") String fileStringPath);

    @GET("/example-org/covmker/master/{link}")
    Call<HomeConfig> getHomeConfig(@Path("link") String fileStringPath);

    @GET("/example-org/covmker/master/{link}")
    Call<BackgroundList> getBackgrounds(@Path("link") String fileStringPath);

    @GET("/example-org/covmker/master/{link}")
    Call<SectionList> getSections(@Path("link") String fileStringPath);

    @GET
    Call<ResponseBody> fetchUrl(@Url String link);

    @GET("/example-org/covmker/master/{link}")
    Call<AdAppList> getAdApps(@Path("link") String fileStringPath);

}
