package app.api;

import app.model.AdAppList;
import app.model.BackgroundList;
import app.model.HomeConfig;
import app.model.SectionList;

import h.h0;

import k.b_2;
import k.k0.d_2;
import k.k0.o;
import k.k0.t;

/**
 * Remote config endpoints. Paths are relative to the base URL of the client that creates this
 * interface.
 */
public interface FilmApi {

    @d_2("/example-org/covmker/master/data/film/config.json")
    b_2<HomeConfig> getFilmConfig();

    /**
     * The link is substituted into the path, so it must be relative to the repository root.
     */
    @d_2("/example-org/covmker/master/{link}")
    b_2<HomeConfig> getPageConfig(@o("link") String fileStringPath);

    @d_2("/example-org/covmker/master/{link}")
    b_2<HomeConfig> getHomeConfig(@o("link") String fileStringPath);

    @d_2("/example-org/covmker/master/{link}")
    b_2<BackgroundList> getBackgrounds(@o("link") String fileStringPath);

    @d_2("/example-org/covmker/master/{link}")
    b_2<SectionList> getSections(@o("link") String fileStringPath);

    /**
     * Fetches an absolute URL as a raw body, bypassing the fixed path.
     */
    @d_2
    b_2<h0> fetchUrl(@t String link);

    @d_2("/example-org/covmker/master/{link}")
    b_2<AdAppList> getAdApps(@o("link") String fileStringPath);

}
