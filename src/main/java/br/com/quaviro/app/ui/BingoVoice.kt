package br.com.quaviro.app.ui

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import br.com.quaviro.app.R

/**
 * Voz do bingo: trechos de um único áudio (R.raw.game_sounds_pt), reproduzidos por um MediaPlayer
 * de acordo com o rótulo (número da chamada ou evento).
 */
object BingoVoice {
    /** label -> (inicioMs, fimMs). Número da chamada n == label n. */
    private val SPRITE: Map<Int, Pair<Int, Int>> = mapOf(
        1 to (334 to 922), // "Um"
        2 to (2515 to 3810), // "Dois"
        3 to (3965 to 5315), // "Três"
        4 to (5752 to 6962), // "Quatro"
        5 to (7748 to 9108), // "Cinco"
        6 to (9732 to 11650), // "Seis"
        7 to (11419 to 13528), // "Sete"
        8 to (13649 to 15599), // "Oito"
        9 to (15676 to 17445), // "Nove"
        10 to (18168 to 19318), // "Dez"
        11 to (19888 to 21219), // "Onze"
        12 to (22000 to 23350), // "Doze"
        13 to (23418 to 24968), // "Treze"
        14 to (25213 to 27263), // "Catorze"
        15 to (27520 to 29570), // "Quinze"
        16 to (29680 to 31730), // "Dezesseis"
        17 to (31645 to 33695), // "Dezessete"
        18 to (33599 to 35649), // "Dezoito"
        19 to (35275 to 37625), // "Dezenove"
        20 to (37632 to 39682), // "Vinte"
        21 to (39283 to 41333), // "Vinte e um"
        22 to (41429 to 43789), // "Vinte e dois"
        23 to (43772 to 45922), // "Vinte e três"
        24 to (45546 to 47596), // "Vinte e quatro"
        25 to (47503 to 49553), // "Vinte e cinco"
        26 to (49433 to 51483), // "Vinte e seis"
        27 to (51417 to 53467), // "Vinte e sete"
        28 to (53609 to 55659), // "Vinte e oito"
        29 to (55538 to 57588), // "Vinte e nove"
        30 to (57564 to 59614), // "Trinta"
        31 to (59399 to 61449), // "Trinta e um"
        32 to (61227 to 63477), // "Trinta e dois"
        33 to (63605 to 65755), // "Trinta e três"
        34 to (65790 to 67940), // "Trinta e quatro"
        35 to (67432 to 69482), // "Trinta e cinco"
        36 to (69560 to 71610), // "Trinta e seis"
        37 to (71735 to 73885), // "Trinta e sete"
        38 to (73629 to 75679), // "Trinta e oito"
        39 to (75545 to 77595), // "Trinta e nove"
        40 to (77688 to 79738), // "Quarenta"
        41 to (79460 to 81610), // "Quarenta e um"
        42 to (81373 to 84023), // "Quarenta e dois"
        43 to (84267 to 86417), // "Quarenta e três"
        44 to (85640 to 87890), // "Quarenta e quatro"
        45 to (88031 to 90281), // "Quarenta e cinco"
        46 to (89676 to 91726), // "Quarenta e seis"
        47 to (91698 to 93948), // "Quarenta e sete"
        48 to (93659 to 95809), // "Quarenta e oito"
        49 to (95595 to 97945), // "Quarenta e nove"
        50 to (98068 to 100218), // "Cinquenta"
        51 to (99704 to 101954), // "Cinquenta e um"
        52 to (101427 to 103977), // "Cinquenta e dois"
        53 to (103752 to 105902), // "Cinquenta e três"
        54 to (105927 to 108177), // "Cinquenta e quatro"
        55 to (107930 to 110080), // "Cinquenta e cinco"
        56 to (109810 to 111960), // "Cinquenta e seis"
        57 to (111848 to 113998), // "Cinquenta e sete"
        58 to (113827 to 115977), // "Cinquenta e oito"
        59 to (115838 to 117988), // "Cinquenta e nove"
        60 to (118248 to 120198), // "Sessenta"
        61 to (119876 to 122126), // "Sessenta e um"
        62 to (121417 to 124067), // "Sessenta e dois"
        63 to (123821 to 125377), // "Sessenta e três"
        64 to (126063 to 127511), // "Sessenta e quatro"
        65 to (128132 to 129683), // "Sessenta e cinco"
        66 to (130222 to 131832), // "Sessenta e seis"
        67 to (132177 to 133823), // "Sessenta e sete"
        68 to (134046 to 135509), // "Sessenta e oito"
        69 to (136101 to 137645), // "Sessenta e nove"
        70 to (137718 to 139768), // "Setenta"
        71 to (139863 to 142113), // "Setenta e um"
        72 to (141289 to 143739), // "Setenta e dois"
        73 to (143894 to 146144), // "Setenta e três"
        74 to (145573 to 147823), // "Setenta e quatro"
        75 to (148087 to 150137), // "Setenta e cinco"
        76 to (149647 to 151897), // "Setenta e seis"
        77 to (151881 to 153731), // "Setenta e sete"
        78 to (153788 to 155938), // "Setenta e oito"
        79 to (155532 to 157782), // "Setenta e nove"
        80 to (157846 to 159896), // "Oitenta"
        81 to (159311 to 161461), // "Oitenta e um"
        82 to (161521 to 163571), // "Oitenta e dois"
        83 to (163641 to 165591), // "Oitenta e três"
        84 to (165985 to 168035), // "Oitenta e quatro"
        85 to (168043 to 170093), // "Oitenta e cinco"
        86 to (170022 to 172072), // "Oitenta e seis"
        87 to (171902 to 174152), // "Oitenta e sete"
        88 to (173702 to 175752), // "Oitenta e oito"
        89 to (175866 to 178116), // "Oitenta e nove"
        90 to (177777 to 179627), // "Noventa"
        91 to (179912 to 181762), // "Noventa e um"
        92 to (176018 to 177823), // "Noventa e dois"
        93 to (178381 to 179784), // "Noventa e três"
        94 to (180047 to 180298), // "Noventa e quatro"
        BINGO to (224060 to 227031), // BINGO
        FIRST_BALL to (198057 to 202412), // primeira bola
        APPLAUSE to (192041 to 197439), // aplausos
        WIN_1L to (217044 to 219649), // prêmio 1L
        WIN_2L to (220104 to 223105), // prêmio 2L
        START_10S to (203117 to 205735), // 10 segundos
        START_30S to (211101 to 216100) // 30 segundos
    )
    /**
     * Wait before the "primeira bola" announcement so it doesn't overlap whatever sound
     * accompanies the draw.
     */
    const val FIRST_BALL_DELAY_MS = 1500L
    /**
     * Event labels use 95 to 101, above the call numbers 1 to 94, so they share the SPRITE map
     * without colliding.
     */
    const val FIRST_BALL = 96
    const val APPLAUSE = 95
    const val START_10S = 97
    const val START_30S = 98
    const val WIN_1L = 99
    const val WIN_2L = 100
    const val BINGO = 101

    /** Overrides de ajuste fino em tempo real: label -> (start,end). */
    private val overrides = HashMap<Int, Pair<Int, Int>>()

    /**
     * One shared player for every clip, so starting any segment cuts off the one already playing.
     */
    private var mp: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Pending pause for the segment now playing. Each new segment replaces it.
     */
    private var stopper: Runnable? = null

    var enabled = true

    /**
     * Repeated calls are ignored. If creation fails or returns null, mp stays null and every play
     * call does nothing.
     */
    fun init(ctx: Context) {
        if (mp != null) return
        runCatching {
            mp = MediaPlayer.create(ctx.applicationContext, R.raw.game_sounds_pt)?.apply {
                setVolume(1f, 1f)
            }
        }
    }

    /** Executa o corte do número `n`. No-op se não houver trecho. */
    fun playNumber(n: Int) {
        // Unknown labels play nothing.
        val range = range(n) ?: return
        playSegment(range.first, range.second)
    }

    /** Anuncia a 1ª bola: "primeira bola" + o número, com gap, no mesmo canal da chamada. */
    fun announceFirstBall(n: Int) {
        // Checked when scheduling. playSegment checks enabled again when the clip actually starts.
        if (!enabled) return
        handler.postDelayed({
            val pb = range(FIRST_BALL)
            // Without a "primeira bola" clip, only the number is spoken.
            if (pb == null) {
                playNumber(n)
                return@postDelayed
            }
            playSegment(pb.first, pb.second)
            // Wait for the label to finish, at least 150 ms, plus a 150 ms gap. With
            // 198057..202412 that is 4355 + 150 = 4505 ms, so the number starts about 6005 ms
            // after this call.
            val demorarLabel = (pb.second - pb.first).coerceAtLeast(150).toLong()
            handler.postDelayed({ playNumber(n) }, demorarLabel + 150)
        }, FIRST_BALL_DELAY_MS)
    }

    /**
     * Anuncio de premio. Para o BINGO toca o rotulo BINGO e, ao fim dele (+150 ms), os aplausos.
     * Para 1L/2L toca apenas o rotulo correspondente (sem aplausos).
     */
    fun announcePrize(prize: String) {
        // Any other prize string is ignored.
        when (prize) {
            "1L" -> playLabel(WIN_1L)
            "2L" -> playLabel(WIN_2L)
            "BINGO" -> {
                playLabel(BINGO)
                // With no BINGO range, no applause is scheduled either.
                val bingoRange = range(BINGO) ?: return
                // With 224060..227031, applause starts 2971 + 150 = 3121 ms after BINGO.
                val demorarAplausos = (bingoRange.second - bingoRange.first).coerceAtLeast(150).toLong()
                handler.postDelayed({ playLabel(APPLAUSE) }, demorarAplausos + 150)
            }
        }
    }

    /** Toca um label (rotulo) pelo seu ID. No-op se nao houver intervalo para ele. */
    fun playLabel(label: Int) {
        val r = range(label) ?: return
        playSegment(r.first, r.second)
    }

    /**
     * Toca um intervalo arbitrario [startMs, endMs) para preview/ajuste de cortes
     * (ignora a flag [enabled] durante a chamada e depois restaura o valor anterior).
     */
    fun playRange(startMs: Int, endMs: Int) {
        // Restoring right away is enough, because the scheduled pause ignores enabled and the
        // segment still plays to its end.
        val prev = enabled
        enabled = true
        playSegment(startMs, endMs)
        enabled = prev
    }

    /** IDs de todos os rotulos do SPRITE, em ordem crescente. */
    fun getLabels(): List<Int> = SPRITE.keys.sorted()

    /** Resolve o intervalo (overrides > SPRITE) de um rotulo, ou null se desconhecido. */
    fun range(label: Int): Pair<Int, Int>? = overrides[label] ?: SPRITE[label]

    /** Define um ajuste fino (overrides em memoria) para um rotulo. */
    fun setRange(label: Int, startMs: Int, endMs: Int) {
        // Takes precedence over SPRITE in range(). It is kept only in memory and not checked for
        // start < end.
        overrides[label] = startMs to endMs
    }

    /**
     * Reconstroi o mapa de sprites como texto no formato `NUM = inicioMs > fimMs`, um por linha,
     * para todos os rotulos.
     */
    fun exportMap(): String =
        getLabels().joinToString("\n") { n ->
            val r = range(n)!!
            "$n = ${r.first} > ${r.second}"
        }

    private fun playSegment(start: Int, end: Int) {
        if (!enabled) return
        val p = mp ?: return
        runCatching {
            // Cancel the previous stopper so it can't pause this new segment early.
            stopper?.let { handler.removeCallbacks(it) }
            if (p.isPlaying) p.pause()
            // SEEK_CLOSEST lands on the exact millisecond rather than a nearby sync frame, which
            // would shift the cut.
            p.seekTo(start.toLong(), MediaPlayer.SEEK_CLOSEST)
            p.start()
            // A zero or inverted range still plays for 150 ms.
            val dur = (end - start).coerceAtLeast(150).toLong()
            // Pauses instead of stopping, so the player stays prepared for the next seek.
            val r = Runnable { runCatching { if (p.isPlaying) p.pause() } }
            stopper = r
            handler.postDelayed(r, dur)
        }
    }

    /**
     * Later scheduled announcements find mp null and do nothing. init can create a new player
     * afterwards.
     */
    fun release() {
        stopper?.let { handler.removeCallbacks(it) }
        runCatching { mp?.release() }
        mp = null
    }
}
