package com.intuit.spc.authorization.handshake.internal.http

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.Response

class DNSFailOverInterceptor(private val connectionPool:ConnectionPool) : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        // On a 503, drop the pooled connections and retry once on a fresh connection
        if (response.code == 503) {
            // Closing first releases the connection before the pool is evicted.
            response.close()
            connectionPool.evictAll()
            // Only one retry; a second 503 is returned as is.
            response = chain.proceed(chain.request())
        }
        return response
    }
}
