/*
 * OkHttp interceptor that stamps each outgoing request with client metadata headers: the default
 * timezone id, a freshly formatted date, SDK level and device model, app version name and code,
 * the package id, and a signing-certificate serial. The serial is read once, when the interceptor
 * is built, and reused for every request, while the date getter formats a new Date on each call.
 */
package kurs.englishteacher.translating

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date
import java.util.TimeZone
import kurs.englishteacher.DateTime
import kurs.englishteacher.MainApplication
import kurs.englishteacher.StringParser
import okhttp3.Interceptor
import okhttp3.Response

class Headers: Interceptor {

    /**
     * Resolved eagerly from MainApplication.getContext(), so that context must already be
     * available when this interceptor is constructed.
     */
    val cert: String = getCert(MainApplication.getContext())

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any same-named header already on the request rather than adding a
        // second one.
        return chain.proceed(
            chain.request().newBuilder()
            .header(TIMEZONE, TimeZone.getDefault().id)
            .header(DATE, date)
            .header(USER_AGENT, "${Build.VERSION.SDK_INT} - ${Build.MODEL}")
            .header("V", StringParser.getVersionName())
            .header("B", StringParser.getVersionCode().toString())
            .header("I", "kurs.englishteacher")
            .header("Sign", cert)
            .build())
    }

    companion object {
        private const val USER_AGENT = "User-Agent"

        private const val DATE = "Date"
        val date: String
            get() = DateTime.TIME_FORMAT.format(Date())

        private const val TIMEZONE = "Timezone"
    }

    // Serial number of the APK signing certificate
    private fun getCert(context: Context): String {
        // On API 28 and later this reads the first APK content signer; older releases fall back to
        // the signatures array and also take its first entry.
        val packageInfo =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.apkContentsSigners[0]
        } else {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures[0]
        }
        val inputStream: InputStream = ByteArrayInputStream(packageInfo.toByteArray())
        val certificateFactory: CertificateFactory = CertificateFactory.getInstance("X509")
        val x509cert = certificateFactory.generateCertificate(inputStream) as X509Certificate
        // The serial number is a BigInteger, rendered here as a decimal string.
        return x509cert.serialNumber.toString()
    }
}
