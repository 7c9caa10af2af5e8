/*
 * Configures RoboSpice so that every result class gets its own in-memory LRU persister, which
 * means cached results vanish when the process ends. The network check is handed to
 * LocalSpiceNetworkStateChecker.
 */
package it.garsatix.radiodeejay.spice.services;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.ObjectPersister;
import com.octo.android.robospice.persistence.ObjectPersisterFactory;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

/**
 * The RoboSpice service that runs the app's requests. Results are cached in memory only, and the
 * network state is not checked before a request.
 */
public class LocalSpiceService extends SpiceService {

    /**
     * Results kept in memory for each result class.
     */
    private static final int CACHE_SIZE = 20;

    @Override
    public CacheManager createCacheManager(Application application) {
        CacheManager cacheManager = new CacheManager();
        // The factory is asked for a persister for each class, so each class gets a separate cache
        // of CACHE_SIZE entries.
        cacheManager.addPersister(new ObjectPersisterFactory(application) {
            @Override
            public <DATA> ObjectPersister<DATA> createObjectPersister(Class<DATA> clazz) {
                // When a class's cache is full, the least recently used entry is dropped.
                return new LruCacheObjectPersister<DATA>(clazz, new LruCache<Object, CacheItem<DATA>>(CACHE_SIZE));
            }
        });
        return cacheManager;
    }

    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        return new LocalSpiceNetworkStateChecker(this);
    }
}
