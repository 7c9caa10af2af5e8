/*
 * Builds one Retrofit proxy per remote API the first time getInstance runs, then hands the same
 * proxies out through getters for the rest of the process. Three adapters point at fixed base
 * URLs. The iTunes adapter and four others read their base URL from mutable CustomRetrofitEndPoint
 * objects. The XML, JSON, remote config and update proxies all share mCustomJsonEndPoint, so each
 * of their getters first writes the caller's URL into it. Every later request through any of those
 * four then goes to whichever URL was set last, so callers need to fetch the proxy right before
 * using it.
 */
package it.garsatix.radiodeejay.spice.retrofit.factory;

import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.spice.converters.ImprovedSimpleXmlConverter;
import it.garsatix.radiodeejay.spice.retrofit.GarsatixApiInterface;
import it.garsatix.radiodeejay.spice.retrofit.EarOneApiInterface;
import it.garsatix.radiodeejay.spice.retrofit.ItunesApiInterface;
import it.garsatix.radiodeejay.spice.retrofit.JsonApiInterface;
import it.garsatix.radiodeejay.spice.retrofit.RemoteConfigInterface;
import it.garsatix.radiodeejay.spice.retrofit.RemoteUpdateInterface;
import it.garsatix.radiodeejay.spice.retrofit.SingRingApiInterface;
import it.garsatix.radiodeejay.spice.retrofit.XmlApiInterface;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Factory to get a RetroFit instances reading data from Garsatix server
 */
public class GarsatixRetrofitFactory {

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static GarsatixRetrofitFactory instance = null;

    /**
     * The proxies are static but are assigned in the constructor, so they are set once, when the
     * single instance is built, and last as long as the class.
     */
    private static GarsatixApiInterface mGarsatixApiInterface;

    /** Ear one interface **/
    private static EarOneApiInterface mEarOneApiInterface;

    /** SingRing interface **/
    private static SingRingApiInterface mSingRingApiInterface;

    /** iTunes interface */
    private static ItunesApiInterface mItunesApiInterface;

    private static XmlApiInterface mXmlApiInterface;

    private static JsonApiInterface mJsonApiInterface;

    /** Interface to the remote json config **/
    private static RemoteConfigInterface mRemoteConfigInterface;

    /** Interface for remote app update **/
    private static RemoteUpdateInterface mUpdateInterface;

    private RestAdapter.LogLevel logLevel;

    /**
     * Shared by the XML, JSON, remote config and update adapters; it holds whichever URL the last
     * of their getters received.
     */
    private CustomRetrofitEndPoint mCustomJsonEndPoint;

    /**
     * Used only by the iTunes adapter; getItunesApiInterface writes Environment.ITUNES_BASE_URL
     * into it on each call.
     */
    private CustomRetrofitEndPoint mItunesEndPoint;

    /**
     * Synchronized so two threads racing on the first call still build only one set of adapters.
     */
    public static synchronized GarsatixRetrofitFactory getInstance(){
        if(instance == null){
            instance = new GarsatixRetrofitFactory();
        }
        return instance;
    }

    private GarsatixRetrofitFactory(){
        // Every builder below receives this local level, and NONE keeps requests and responses out
        // of the log.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        this.mCustomJsonEndPoint = new CustomRetrofitEndPoint();
        this.mItunesEndPoint = new CustomRetrofitEndPoint();

        // Each adapter gets its own OkClient, and any adapter built without setConverter uses
        // Retrofit's default JSON converter.
        RestAdapter garsatixAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint("http://www.garsatix.it/api/pub/v1")
                .setClient(new OkClient())
                .build();
        this.mGarsatixApiInterface = garsatixAdapter.create(GarsatixApiInterface.class);

        RestAdapter earOneAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint("http://www.garsatix.it/api/")
                .setClient(new OkClient())
                .build();
        this.mEarOneApiInterface = earOneAdapter.create(EarOneApiInterface.class);

        RestAdapter singRingApiAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint("http://api.singring.it")
                .setClient(new OkClient())
                .build();
        this.mSingRingApiInterface = singRingApiAdapter.create(SingRingApiInterface.class);

        RestAdapter iTunesApiAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(mItunesEndPoint)
                .setClient(new OkClient())
                .build();
        this.mItunesApiInterface = iTunesApiAdapter.create(ItunesApiInterface.class);

        // Only this adapter parses XML, through ImprovedSimpleXmlConverter, yet it shares its
        // endpoint object with the three JSON adapters below.
        RestAdapter xmlApiAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(mCustomJsonEndPoint)
                .setClient(new OkClient())
                .setConverter(new ImprovedSimpleXmlConverter())
                .build();
        this.mXmlApiInterface = xmlApiAdapter.create(XmlApiInterface.class);

        RestAdapter jsonApiAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(mCustomJsonEndPoint)
                .setClient(new OkClient())
                .build();
        this.mJsonApiInterface = jsonApiAdapter.create(JsonApiInterface.class);

        RestAdapter remoteConfigApiAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(mCustomJsonEndPoint)
                .setClient(new OkClient())
                .build();
        this.mRemoteConfigInterface = remoteConfigApiAdapter.create(RemoteConfigInterface.class);

        RestAdapter updateApiAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(mCustomJsonEndPoint)
                .setClient(new OkClient())
                .build();
        this.mUpdateInterface = updateApiAdapter.create(RemoteUpdateInterface.class);
    }

    public GarsatixApiInterface getGarsatixApiInterface() {
        return mGarsatixApiInterface;
    }

    public EarOneApiInterface getEarOneApiInterface() {
        return mEarOneApiInterface;
    }

    public ItunesApiInterface getItunesApiInterface() {
        // Because the URL is written on each call, the iTunes base URL is taken from Environment
        // at request time rather than at construction.
        this.mItunesEndPoint.setUrl(Environment.ITUNES_BASE_URL);
        return mItunesApiInterface;
    }

    public JsonApiInterface getJsonApiInterface(String endPoint){
        // Example: after getJsonApiInterface("a") and then getRemoteConfigInterface("b"), requests
        // made through the JSON proxy also go to "b", because both adapters read the same endpoint
        // object.
        this.mCustomJsonEndPoint.setUrl(endPoint);
        return this.mJsonApiInterface;
    }

    public RemoteConfigInterface getRemoteConfigInterface(String endPoint) {
        this.mCustomJsonEndPoint.setUrl(endPoint);
        return this.mRemoteConfigInterface;
    }

    public SingRingApiInterface getSingRingApiInterface() {
        return mSingRingApiInterface;
    }

    public RemoteUpdateInterface getUpdateInterface(String endPoint){
        this.mCustomJsonEndPoint.setUrl(endPoint);
        return this.mUpdateInterface;
    }

    public XmlApiInterface getXmlApiInterface(String endPoint) {
        this.mCustomJsonEndPoint.setUrl(endPoint);
        return this.mXmlApiInterface;
    }
}
