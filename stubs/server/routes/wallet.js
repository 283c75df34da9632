// Stand-in server: wallet in reais (balance, history), Pix deposits and withdrawals.

module.exports = (app) => {
  const { route, db, seed, now } = app;
  const cfg = seed.wallet;
  const entries = new Map(); // user id -> entries, newest first
  const charges = new Map(); // charge id (a numeric string) -> charge
  let lastEntry = 0;
  let lastCharge = 0;
  const brl = (c) => 'R$ ' + (c / 100).toFixed(2).replace('.', ',');
  const entriesOf = (u) => entries.get(u.id) || entries.set(u.id, []).get(u.id);

  /** Moves the user's balance and writes the history entry; other areas call it for bets, refunds and prizes. */
  app.walletEntry = (user, reason, kind, cents, note = null) => {
    user.balance_cents += kind === 'credit' ? cents : -cents;
    const e = { id: ++lastEntry, reason, kind, amount_cents: cents, balance_after: user.balance_cents, note, created_at: now() };
    entriesOf(user).unshift(e);
    return e;
  };

  // Pix "copia e cola" (EMV fields, CRC16-CCITT) built from the charge.
  const tlv = (id, v) => id + String(v.length).padStart(2, '0') + v;
  const crc16 = (s) => {
    let c = 0xffff;
    for (const ch of Buffer.from(s)) {
      c ^= ch << 8;
      for (let i = 0; i < 8; i++) c = c & 0x8000 ? ((c << 1) ^ 0x1021) & 0xffff : (c << 1) & 0xffff;
    }
    return c.toString(16).toUpperCase().padStart(4, '0');
  };
  const brCode = (c) => {
    const s = tlv('00', '01') + tlv('26', tlv('00', 'br.gov.bcb.pix') + tlv('01', cfg.pix_key)) + tlv('52', '0000') +
      tlv('53', '986') + tlv('54', (c.amount_cents / 100).toFixed(2)) + tlv('58', 'BR') + tlv('59', cfg.pix_name) +
      tlv('60', cfg.pix_city) + tlv('62', tlv('05', 'DEP' + c.id)) + '6304';
    return s + crc16(s);
  };

  /** The charge as ChargeStatusDto; a pending charge past its time is expired. */
  const status = (c) => {
    const seconds_left = Math.max(0, Math.floor((c.expires_at - Date.now()) / 1000));
    if (c.status === 'pending' && seconds_left === 0) c.status = 'expired';
    return { id: c.id, amount_cents: c.amount_cents, status: c.status, credited: c.credited, br_code: c.br_code,
      seconds_left: c.status === 'pending' ? seconds_left : 0, paid_at: c.paid_at };
  };

  route('GET', '/api/wallet/balance', ({ user }) => [200, { balance_cents: user.balance_cents }]);
  route('GET', '/api/wallet/history', ({ user }) => [200, entriesOf(user)]);

  route('POST', '/api/payments/deposit', ({ user, body }) => {
    const cents = Math.round(Number(body.amount_cents) || 0);
    if (cents < cfg.min_deposit_cents) return [400, { error: 'Valor mínimo de ' + brl(cfg.min_deposit_cents) }];
    const c = { id: String(++lastCharge), user_id: user.id, amount_cents: cents, status: 'pending', credited: false,
      expires_at: Date.now() + cfg.charge_seconds * 1000, paid_at: null };
    c.br_code = brCode(c);
    charges.set(c.id, c);
    return [200, { charge_id: c.id, amount_cents: cents, br_code: c.br_code, qr_image: null, status: c.status }];
  });

  route('GET', '/api/payments/charges/active', ({ user }) => {
    const c = [...charges.values()].reverse().find((x) => x.user_id === user.id && status(x).status === 'pending');
    return c ? [200, status(c)] : [204];
  });

  route('GET', '/api/payments/charge/:id', ({ user, params }) => {
    const c = charges.get(params.id);
    return c && c.user_id === user.id ? [200, status(c)] : [404, { error: 'cobrança não encontrada' }];
  });

  const withdrawInfo = (u) => {
    const sum = (reason) => entriesOf(u).filter((e) => e.reason === reason).reduce((t, e) => t + e.amount_cents, 0);
    // Each deposit has to be played through once (in bets) before a withdrawal.
    const missing = Math.max(0, sum('deposit') - sum('bet'));
    return { balance_cents: u.balance_cents, min_cents: cfg.min_withdraw_cents, fee_cents: cfg.withdraw_fee_cents,
      playthrough_missing_cents: missing, can_withdraw: missing === 0 && u.balance_cents >= cfg.min_withdraw_cents + cfg.withdraw_fee_cents };
  };

  route('GET', '/api/wallet/withdraw-info', ({ user }) => [200, withdrawInfo(user)]);

  route('POST', '/api/wallet/withdraw', ({ user, body }) => {
    const info = withdrawInfo(user);
    const cents = Math.round(Number(body.amount_cents) || 0);
    if (!String(body.pix_key || '').trim()) return [400, { error: 'Informe a chave Pix' }];
    if (cents < info.min_cents) return [400, { error: 'Valor mínimo para saque: ' + brl(info.min_cents) }];
    if (info.playthrough_missing_cents > 0) return [400, { error: 'Aposte mais ' + brl(info.playthrough_missing_cents) + ' para liberar o saque' }];
    if (cents + info.fee_cents > user.balance_cents) return [400, { error: 'Saldo insuficiente para o saque mais a taxa de ' + brl(info.fee_cents) }];
    app.walletEntry(user, 'withdraw', 'debit', cents + info.fee_cents, 'Pix ' + String(body.pix_key).trim() + ', taxa ' + brl(info.fee_cents));
    return [200, { ok: true, balance_cents: user.balance_cents }];
  });

  // --- the server side's own controls ---
  // The payment provider confirms a charge: the wallet is credited once.
  route('POST', '/stub/payments/charge/:id/pay', ({ params }) => {
    const c = charges.get(params.id);
    if (!c) return [404, { error: 'cobrança não encontrada' }];
    if (status(c).status !== 'pending') return [409, status(c)];
    Object.assign(c, { status: 'paid', credited: true, paid_at: now() });
    app.walletEntry(db.users.get(c.user_id), 'deposit', 'credit', c.amount_cents);
    return [200, status(c)];
  });
  route('POST', '/stub/payments/charge/:id/cancel', ({ params }) => {
    const c = charges.get(params.id);
    if (!c) return [404, { error: 'cobrança não encontrada' }];
    if (c.status === 'pending') c.status = 'canceled';
    return [200, status(c)];
  });
  // An entry made on the server's side (a prize, a bet, a refund): { email, reason, kind, cents }.
  route('POST', '/stub/wallet/entry', ({ body }) => {
    const u = [...db.users.values()].find((x) => x.email === String(body.email || '').toLowerCase());
    if (!u) return [404, { error: 'no user' }];
    return [200, app.walletEntry(u, body.reason, body.kind, Number(body.cents))];
  });
};
