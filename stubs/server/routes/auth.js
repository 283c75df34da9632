// Stand-in server: accounts, sessions, terms and push tokens.
const crypto = require('crypto');

module.exports = (app) => {
  const { route, db, seed, newId, now } = app;
  const hash = (p) => crypto.createHash('sha256').update(String(p)).digest('hex');
  let terms = { ...seed.terms, updated_at: now().slice(0, 10) };

  /** The user as UserDto. */
  app.publicUser = (u) => ({
    id: u.id, email: u.email, display_name: u.display_name,
    points_balance: u.points_balance, points_locked: 0, balance_cents: u.balance_cents,
    created_at: u.created_at, terms_accepted_version: u.terms_accepted_version, blocked: u.blocked,
  });
  const session = (u) => {
    const token = crypto.randomBytes(24).toString('hex');
    db.tokens.set(token, u.id);
    return { token, user: app.publicUser(u) };
  };
  const byEmail = (email) => [...db.users.values()].find((u) => u.email === String(email || '').trim().toLowerCase());

  route('POST', '/api/auth/signup', ({ body }) => {
    const email = String(body.email || '').trim().toLowerCase();
    if (!email.includes('@') || String(body.password || '').length < 8) return [400, { error: 'dados inválidos' }];
    if (byEmail(email)) return [409, { error: 'e-mail já cadastrado' }];
    const u = {
      id: newId(), email, password: hash(body.password), display_name: body.displayName || null,
      birth_date: body.birthDate || null, points_balance: seed.signup_points, balance_cents: 0,
      created_at: now(), terms_accepted_version: 0, blocked: false, fcm_token: null,
    };
    db.users.set(u.id, u);
    return [200, session(u)];
  }, { open: true });

  route('POST', '/api/auth/login', ({ body }) => {
    const u = byEmail(body.email);
    if (!u || u.password !== hash(body.password)) return [401, { error: 'credenciais inválidas' }];
    if (u.blocked) return [403, { error: 'BLOCKED' }];
    return [200, session(u)];
  }, { open: true });

  route('GET', '/api/auth/me', ({ user }) => [200, app.publicUser(user)]);

  route('GET', '/api/terms', () => [200, terms], { open: true });

  route('POST', '/api/terms/accept', ({ user }) => {
    user.terms_accepted_version = terms.version;
    return [200, { ok: true, version: terms.version }];
  });

  route('POST', '/api/users/me/fcm', ({ user, body }) => {
    if (!body.token) return [400, { error: 'token ausente' }];
    user.fcm_token = body.token;
    return [204];
  });

  // --- the server side's own controls ---
  route('GET', '/stub/users', ({ query }) => {
    const u = byEmail(query.email);
    return u ? [200, { ...app.publicUser(u), fcm_token: u.fcm_token }] : [404, { error: 'no user' }];
  });
  route('POST', '/stub/users/block', ({ body }) => {
    const u = byEmail(body.email);
    if (!u) return [404, { error: 'no user' }];
    u.blocked = body.blocked !== false;
    return [200, app.publicUser(u)];
  });
  route('POST', '/stub/terms/publish', ({ body }) => {
    terms = { ...terms, version: terms.version + 1, updated_at: now().slice(0, 10), sections: body.sections || terms.sections };
    return [200, terms];
  });
};
