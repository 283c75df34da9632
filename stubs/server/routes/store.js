// Stand-in server: points store and its orders, prize credits (winnings), branding and raffles.
module.exports = (app) => {
  const { route, db, seed, newId, now } = app;
  const products = seed.store.products.map((p) => ({ ...p }));
  db.orders = [];
  db.winnings = [];
  const raffle = seed.branding.raffle;
  const raffles = seed.raffles.map((r) => ({ ...r, draw_date: nextDrawDate(raffle.drawDayOfMonth), status: 'open' }));
  const byEmail = (email) => [...db.users.values()].find((u) => u.email === String(email || '').trim().toLowerCase());
  const orderDto = ({ user_id, ...o }) => o;

  // The next day drawDayOfMonth, today included, as yyyy-MM-dd.
  function nextDrawDate(day) {
    const t = new Date();
    const d = new Date(Date.UTC(t.getUTCFullYear(), t.getUTCMonth() + (t.getUTCDate() > day ? 1 : 0), day));
    return d.toISOString().slice(0, 10);
  }

  /** A prize credit: the points go to the user and the entry to their winnings (for the game area). */
  app.recordWinning = (user, { points, reason, game_id = null, room_name = null, ball_count_at_bingo = null }) => {
    user.points_balance += points;
    const w = { id: newId(), user_id: user.id, delta_points: points, reason, created_at: now(),
      balance_after: user.points_balance, game_id, room_name, ball_count_at_bingo };
    db.winnings.push(w);
    return w;
  };

  route('GET', '/api/store/products', () => [200, { products, cents_per_1000: seed.store.cents_per_1000 }]);

  route('POST', '/api/store/redeem', ({ user, body }) => {
    const p = products.find((x) => x.id === body.productId);
    if (!p) return [404, { error: 'produto não encontrado' }];
    if (p.stock != null && p.stock <= 0) return [409, { error: 'produto esgotado' }];
    if (user.points_balance < p.points_cost) return [400, { error: 'saldo insuficiente' }];
    user.points_balance -= p.points_cost;
    if (p.stock != null) p.stock -= 1;
    const o = { id: newId(), user_id: user.id, product_name: p.name, points_spent: p.points_cost,
      value_brl_cents: p.value_brl_cents, status: 'pending', voucher_code: null, note: null, created_at: now(), fulfilled_at: null };
    db.orders.push(o);
    return [200, { order: orderDto(o), balance_after: user.points_balance }];
  });

  route('GET', '/api/store/orders', ({ user }) =>
    [200, db.orders.filter((o) => o.user_id === user.id).reverse().map(orderDto)]);

  route('GET', '/api/points/winnings', ({ user }) => {
    const items = db.winnings.filter((w) => w.user_id === user.id).reverse().map(({ user_id, ...w }) => w);
    return [200, { total: items.reduce((s, w) => s + w.delta_points, 0), count: items.length, items }];
  });

  route('GET', '/api/branding', () => [200, { brand: { ...seed.branding.brand, apiUrl: app.baseUrl + '/' }, raffle }], { open: true });

  route('GET', '/api/raffles', () => [200, raffles]);

  route('POST', '/api/raffles/:id/tickets/buy', ({ user, params, body }) => {
    const r = raffles.find((x) => x.id === params.id);
    if (!r) return [404, { message: 'Sorteio não encontrado.' }];
    if (r.status !== 'open') return [409, { message: 'As vendas deste sorteio estão encerradas.' }];
    const q = body.quantity;
    if (!Number.isInteger(q) || q < 1) return [400, { message: 'Quantidade inválida.' }];
    const cost = q * raffle.pointsPerTicket;
    if (user.points_balance < cost) return [400, { message: `Pontos insuficientes: ${q} bilhete(s) custam ${cost} pts.` }];
    user.points_balance -= cost;
    r.total_tickets += q;
    return [200, { tickets: q, total_tickets: r.total_tickets, balance_after: user.points_balance }];
  });

  // --- the server side's own controls ---
  // Fulfils the user's oldest pending order with a voucher code (given, or made here).
  route('POST', '/stub/store/fulfil', ({ body }) => {
    const u = byEmail(body.email);
    const o = u && db.orders.find((x) => x.user_id === u.id && x.status === 'pending');
    if (!o) return [404, { error: 'no pending order' }];
    Object.assign(o, { status: 'fulfilled', voucher_code: body.voucher_code || newId().slice(0, 8).toUpperCase(), note: body.note || null, fulfilled_at: now() });
    return [200, orderDto(o)];
  });
  // Records a prize credit for a user, as the game area does when a card wins.
  route('POST', '/stub/winnings', ({ body }) => {
    const u = byEmail(body.email);
    if (!u) return [404, { error: 'no user' }];
    return [200, app.recordWinning(u, body)];
  });
};
