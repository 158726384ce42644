/*
 * Wraps the platform's default SSL socket factory, handing every cipher-suite query and socket
 * creation to it. Each socket it returns then gets TCP keep-alive turned on and Nagle's algorithm
 * turned off, so callers get the same options whichever overload they use. The delegate is built
 * lazily, so SSLContext.getDefault() runs on first use, not when the factory is constructed.
 */
package app.websocket

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

class SecureSocketFactory : SSLSocketFactory() {

    /**
     * A failure to build the default context shows up as an exception at the first call that uses
     * this factory.
     */
    private val sslFactory: SSLSocketFactory by lazy {
        SSLContext.getDefault().socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String?> {
        return sslFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String?> {
        return sslFactory.supportedCipherSuites
    }

    /**
     * Layers TLS over the existing socket s; autoClose decides whether closing the returned socket
     * also closes s. The options are set on the returned socket.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        return sslFactory.createSocket(s, host, port, autoClose).apply {
            applyOptions(this)
        }
    }

    override fun createSocket(host: String?, port: Int): Socket {
        return sslFactory.createSocket(host, port).apply {
            applyOptions(this)
        }
    }

    override fun createSocket(
        host: String?,
        port: Int,
        localHost: InetAddress?,
        localPort: Int
    ): Socket {
        return sslFactory.createSocket(host, port, localHost, localPort).apply {
            applyOptions(this)
        }
    }

    override fun createSocket(
        host: InetAddress?,
        port: Int
    ): Socket {
        return sslFactory.createSocket(host, port).apply {
            applyOptions(this)
        }
    }

    override fun createSocket(
        address: InetAddress?,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int
    ): Socket {
        return sslFactory.createSocket(address, port, localAddress, localPort).apply {
            applyOptions(this)
        }
    }

    /**
     * The returned socket is not yet connected, so the options are in place before any connect
     * call.
     */
    override fun createSocket(): Socket {
        return sslFactory.createSocket().apply {
            applyOptions(this)
        }
    }

    companion object {
        /**
         * Enables keep-alive and disables Nagle's algorithm on every created socket.
         */
        private fun applyOptions(socket: Socket) {
            socket.keepAlive = true
            socket.tcpNoDelay = true
        }
    }
}
