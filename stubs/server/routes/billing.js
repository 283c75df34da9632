// Stand-in server: billing (point packages and Google Play purchases credited once per token).
module.exports = (app) => {
  const { route, seed } = app;
  const credited = new Set(); // purchase tokens already credited

  route('GET', '/api/billing/packages', () => [200, seed.billing_packages]);

  // The real server asks Google Play about the token; here any token not yet seen counts as paid.
  route('POST', '/api/billing/verify', ({ user, body }) => {
    const pkg = seed.billing_packages.find((p) => p.id === body.productId);
    if (!pkg) return [404, { error: 'Pacote desconhecido.' }];
    if (credited.has(body.purchaseToken)) return [409, { error: 'Esta compra já foi creditada.' }];
    const points = pkg.points + (pkg.bonus || 0);
    credited.add(body.purchaseToken);
    user.points_balance += points;
    return [200, { status: 'credited', points_credited: points, balance_after: user.points_balance }];
  });
};
