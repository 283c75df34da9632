// Stand-in server: billing (point packages and Google Play purchases credited once per token).
module.exports = (app) => {
  const { route, seed } = app;
  const credited = new Set(); // purchase tokens already credited
  const paid = new Map(); // purchase token -> product, as Google Play's records have them paid

  route('GET', '/api/billing/packages', () => [200, seed.billing_packages]);

  // The real server asks Google Play about the token; here only a token recorded through /stub/billing/paid is paid.
  route('POST', '/api/billing/verify', ({ user, body }) => {
    const pkg = seed.billing_packages.find((p) => p.id === body.productId);
    if (!pkg) return [404, { error: 'Pacote desconhecido.' }];
    if (credited.has(body.purchaseToken)) return [409, { error: 'Esta compra já foi creditada.' }];
    if (paid.get(body.purchaseToken) !== pkg.id) return [402, { error: 'Compra não encontrada na Google Play.' }];
    const points = pkg.points + (pkg.bonus || 0);
    credited.add(body.purchaseToken);
    user.points_balance += points;
    return [200, { status: 'credited', points_credited: points, balance_after: user.points_balance }];
  });

  // --- the server side's own controls ---
  // Google Play records a purchase as paid: { productId, purchaseToken }.
  route('POST', '/stub/billing/paid', ({ body }) => {
    paid.set(body.purchaseToken, body.productId);
    return [200, { ok: true }];
  });
};
