package br.com.quaviro.app.ui

import android.media.AudioManager
import android.media.ToneGenerator

// Efeitos curtos por síntese de tons — sem dependência de recurso, noop se o dispositivo falhar.
object SoundFx {
    /**
     * Created lazily on first use. If creation failed, tg stays null and the next call tries
     * again.
     */
    private var tg: ToneGenerator? = null
    private fun gen(): ToneGenerator? {
        // Volume 80 on ToneGenerator's 0 to 100 scale.
        if (tg == null) tg = try { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80) } catch (e: Exception) { null }
        return tg
    }

    /** Bip curto. */
    fun alert() { try { gen()?.startTone(ToneGenerator.TONE_PROP_BEEP, 180) } catch (e: Exception) {} }

    /** Toque longo. */
    fun win() { try { gen()?.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 600) } catch (e: Exception) {} }

    /** Clique curto. */
    fun tick() { try { gen()?.startTone(ToneGenerator.TONE_PROP_PROMPT, 60) } catch (e: Exception) {} }
}
