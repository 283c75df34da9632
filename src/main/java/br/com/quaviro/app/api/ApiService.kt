/*
 * Declares the backend HTTP API as a Retrofit interface, with each suspend method bound to one
 * endpoint across auth, points, rooms and cards, store, payments, chat, terms, wallet, raffles and
 * push. Every method returns Response<T>, so a non-2xx status arrives as a value the caller checks
 * with isSuccessful rather than as an exception; transport failures still throw. Paths have no
 * leading slash, so they resolve under the path of the base URL Retrofit is built with.
 */
package br.com.quaviro.app.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @POST("api/auth/signup")
    suspend fun signup(@Body body: SignupRequest): Response<AuthResponse>

    @POST("api/auth/login")
    suspend fun login(@Body body: LoginRequest): Response<AuthResponse>

    @GET("api/auth/me")
    suspend fun me(): Response<UserDto>

    @GET("api/points/balance")
    suspend fun balance(): Response<BalanceDto>

    /**
     * Offset paging. With the defaults, the query is limit=50&offset=0; the following page passes
     * offset 50.
     */
    @GET("api/points/ledger")
    suspend fun ledger(@retrofit2.http.Query("limit") limit: Int = 50, @retrofit2.http.Query("offset") offset: Int = 0): Response<List<LedgerEntry>>

    @GET("api/rooms")
    suspend fun rooms(): Response<List<RoomDto>>

    @GET("api/rooms/{id}")
    suspend fun roomDetail(@retrofit2.http.Path("id") id: String): Response<RoomDto>

    @GET("api/cards/my/{gameId}")
    suspend fun myCards(@retrofit2.http.Path("gameId") gameId: String): Response<List<CardDto>>

    @GET("api/cards/state/{gameId}")
    suspend fun gameState(@retrofit2.http.Path("gameId") gameId: String): Response<GameStateDto>

    @POST("api/cards/purchase")
    suspend fun purchase(@Body body: PurchaseRequest): Response<PurchaseResponse>

    /**
     * limit is sent as a query parameter even though this is a POST, and it defaults to 100.
     */
    @POST("api/cards/regenerate/{gameId}")
    suspend fun regenerate(@retrofit2.http.Path("gameId") gameId: String, @retrofit2.http.Query("limit") limit: Int = 100): Response<RegenerateResponse>

    /**
     * The defaults ask for the first 24 cards with random=0. AvailableCardsResponse echoes offset
     * and limit with a total, so later pages can be requested.
     */
    @GET("api/cards/available/{gameId}")
    suspend fun availableCards(@retrofit2.http.Path("gameId") gameId: String, @retrofit2.http.Query("offset") offset: Int = 0, @retrofit2.http.Query("limit") limit: Int = 24, @retrofit2.http.Query("random") random: Int = 0): Response<AvailableCardsResponse>

    @GET("api/store/products")
    suspend fun storeProducts(): Response<StoreProductsResponse>

    @GET("api/store/orders")
    suspend fun storeOrders(): Response<List<StoreOrderDto>>

    @POST("api/store/redeem")
    suspend fun redeem(@Body body: RedeemRequest): Response<RedeemResponse>

    @GET("api/payments/charges/active")
    suspend fun activeCharge(): Response<ChargeStatusDto>

    @GET("api/payments/charge/{id}")
    suspend fun chargeStatus(@retrofit2.http.Path("id") id: String): Response<ChargeStatusDto>

    @GET("api/points/winnings")
    suspend fun winnings(): Response<WinningsResponse>

    @GET("api/chat/room")
    suspend fun getChatRoom(): Response<ChatRoomResponse>

    @GET("api/chat/history/{roomId}")
    suspend fun chatHistory(@retrofit2.http.Path("roomId") roomId: String): Response<List<ChatMessage>>

    /**
     * Response<Unit> drops any body, so callers only see the status.
     */
    @POST("api/chat/message")
    suspend fun sendChatMessage(@Body body: SendMessageRequest): Response<Unit>

    /**
     * JvmSuppressWildcards keeps the map's value type as plain Object in the Java signature.
     * Retrofit rejects parameter types that contain wildcards, which Kotlin would otherwise emit
     * for Any?.
     */
    @POST("api/chat/typing")
    suspend fun setChatTyping(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Unit>

    @GET("api/terms")
    suspend fun terms(): Response<TermsDto>

    @POST("api/terms/accept")
    suspend fun acceptTerms(): Response<Map<String, @JvmSuppressWildcards Any?>>

    @GET("api/branding")
    suspend fun branding(): Response<BrandingDto>

    /** Versão mais recente publicada do app. */
    @GET("api/app/version")
    suspend fun appVersion(): Response<AppVersionDto>

    @POST("api/payments/deposit")
    suspend fun createDeposit(@Body body: DepositRequest): Response<DepositResponse>

    @GET("api/billing/packages")
    suspend fun packages(): Response<List<BillingPackage>>

    @POST("api/billing/verify")
    suspend fun verifyPurchase(@Body body: VerifyPurchaseRequest): Response<VerifyPurchaseResponse>

    @POST("api/auth/daily-bonus")
    suspend fun claimDailyBonus(): Response<Map<String, @JvmSuppressWildcards Any?>>

    @GET("api/wallet/balance")
    suspend fun walletBalance(): Response<WalletBalanceDto>

    @GET("api/wallet/history")
    suspend fun walletHistory(): Response<List<WalletEntryDto>>

    @POST("api/wallet/withdraw")
    suspend fun requestWithdraw(@Body body: WithdrawRequest): Response<WithdrawResponse>

    @GET("api/wallet/withdraw-info")
    suspend fun withdrawInfo(): Response<WithdrawInfoDto>

    // Rifa por crédito — catálogo + compra.
    @GET("api/raffles")
    suspend fun raffles(): Response<List<RaffleDto>>

    /**
     * The raffle id goes in the path and the ticket request goes as a JSON object of String to
     * Int. The reply is an untyped map, so callers read fields by key.
     */
    @POST("api/raffles/{id}/tickets/buy")
    suspend fun buyTickets(
        @retrofit2.http.Path("id") raffleId: String,
        @Body body: Map<String, @JvmSuppressWildcards Int>,
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    /** Envia o token FCM atual para push. */
    @POST("api/users/me/fcm")
    suspend fun registerFcm(@Body body: Map<String, @JvmSuppressWildcards String?>): Response<Unit>
}
