// Stand-in server: rooms, games, cards and the live draw (socket.io namespace /bingo).
module.exports = (app) => {
  const { route, db, seed, io, newId, now } = app;
  const rooms = new Map();
  const games = new Map();
  const NEED = { '1L': 1, '2L': 2, BINGO: 3 };
  const NEXT = { '1L': '2L', '2L': 'BINGO' };
  const LABEL = { '1L': '1ª linha', '2L': '2 linhas', BINGO: 'Bingo' };
  const OFFER = 12; // cartelas oferecidas a cada jogador
  const GENERATIONS = 5;
  let serial = 0;

  const shuffle = (a) => {
    for (let i = a.length - 1; i > 0; i--) {
      const j = Math.floor(Math.random() * (i + 1));
      [a[i], a[j]] = [a[j], a[i]];
    }
    return a;
  };
  const range90 = () => Array.from({ length: 90 }, (_, i) => i + 1);

  /** A card: 3 rows of 5 distinct numbers in 1..90. */
  const newCard = () => {
    const n = shuffle(range90()).slice(0, 15);
    return {
      id: newId(), serial: String(++serial).padStart(6, '0'), owner: null,
      numbers: [0, 1, 2].map((r) => n.slice(r * 5, r * 5 + 5).sort((a, b) => a - b)),
      won_1l: false, won_2l: false, won_bingo: false, prize_received_points: 0,
    };
  };
  const cardOut = (c) => ({
    id: c.id, serial: c.serial, numbers: c.numbers, won_1l: c.won_1l, won_2l: c.won_2l,
    won_bingo: c.won_bingo, prize_received_points: c.prize_received_points,
  });

  const openGame = (room) => {
    const g = {
      id: newId(), room, state: 'selling', balls: [], prize: '1L', sold: [], offers: new Map(),
      gens: new Map(), wins: [], queue: [], started_at: null, timer: null,
    };
    games.set(g.id, g);
    room.current_game_id = g.id;
    io.of('/bingo').to(room.id).emit('game.created', { game_id: g.id, room_id: room.id });
    return g;
  };
  for (const r of seed.rooms) {
    const room = { ...r, status: 'active', current_game_id: null };
    rooms.set(room.id, room);
    openGame(room);
  }

  const mine = (g, user) => g.sold.filter((c) => c.owner === user.id);
  const offerOf = (g, user) => {
    if (!g.offers.has(user.id)) g.offers.set(user.id, Array.from({ length: OFFER }, newCard));
    return g.offers.get(user.id);
  };

  const roomOut = (room, user) => {
    const g = games.get(room.current_game_id);
    return {
      ...room, game_state: g.state, players: new Set(g.sold.map((c) => c.owner)).size,
      cards_sold: g.sold.length, balls_count: g.balls.length, current_prize: g.prize,
      has_my_cards: mine(g, user).length > 0, drawing_started_at: g.started_at,
    };
  };

  route('GET', '/api/rooms', ({ user }) => [200, [...rooms.values()].map((r) => roomOut(r, user))]);
  route('GET', '/api/rooms/:id', ({ user, params }) => {
    const room = rooms.get(params.id);
    return room ? [200, roomOut(room, user)] : [404, { error: 'Sala não encontrada.' }];
  });

  /** Runs handler(game) for a known game, else 404. */
  const withGame = (handler) => (ctx) => {
    const g = games.get(ctx.params.gameId || ctx.body.gameId);
    return g ? handler(g, ctx) : [404, { error: 'Partida não encontrada.' }];
  };

  route('GET', '/api/cards/state/:gameId', withGame((g, { user }) => [200, {
    state: g.state, balls_drawn: g.balls, current_prize: g.prize, total_cards: g.sold.length,
    room_name: g.room.name, ticket_price_points: g.room.ticket_price_points,
    max_cards_per_user: g.room.max_cards_per_user,
    gen_remaining: GENERATIONS - (g.gens.get(user.id) || 0), seconds_to_draw: null,
    wins: g.wins, currency: g.room.currency,
  }]));

  route('GET', '/api/cards/my/:gameId', withGame((g, { user }) => [200, mine(g, user).map(cardOut)]));

  route('GET', '/api/cards/available/:gameId', withGame((g, { user, query }) => {
    const offset = Number(query.offset || 0);
    const limit = Number(query.limit || 24);
    let cards = offerOf(g, user).slice();
    if (Number(query.random) === 1) shuffle(cards);
    cards = cards.slice(offset, offset + limit);
    return [200, { cards: cards.map(cardOut), total: offerOf(g, user).length, offset, limit }];
  }));

  route('POST', '/api/cards/regenerate/:gameId', withGame((g, { user, query }) => {
    if (g.state !== 'selling') return [409, { error: 'Vendas encerradas.' }];
    const used = g.gens.get(user.id) || 0;
    if (used >= GENERATIONS) return [429, { error: `Você já gerou novas cartelas ${GENERATIONS} vezes.` }];
    g.gens.set(user.id, used + 1);
    const cards = Array.from({ length: Math.min(Number(query.limit || OFFER), OFFER) }, newCard);
    g.offers.set(user.id, cards);
    return [200, { cards: cards.map(cardOut), gen_remaining: GENERATIONS - used - 1 }];
  }));

  route('POST', '/api/cards/purchase', withGame((g, { user, body }) => {
    if (g.state !== 'selling') return [409, { error: 'Vendas encerradas.' }];
    const offer = offerOf(g, user);
    const ids = Array.isArray(body.cardIds) ? body.cardIds : [];
    const cards = ids.map((id) => offer.find((c) => c.id === id));
    if (!cards.length || cards.some((c) => !c)) return [400, { error: 'Cartela indisponível.' }];
    const max = g.room.max_cards_per_user;
    if (mine(g, user).length + cards.length > max) return [400, { error: `Máximo de ${max} cartelas por partida.` }];
    const total = g.room.ticket_price_points * cards.length;
    const field = g.room.currency === 'money' ? 'balance_cents' : 'points_balance';
    if (user[field] < total) return [402, { error: 'Saldo insuficiente.' }];
    if (field === 'balance_cents') app.walletEntry(user, 'bet', 'debit', total, g.room.name);
    else user[field] -= total;
    for (const c of cards) {
      c.owner = user.id;
      g.sold.push(c);
      offer.splice(offer.indexOf(c), 1);
    }
    return [200, { cards: cards.map(cardOut), balance_after: user[field], total_paid: total, currency: g.room.currency }];
  }));

  // --- the draw ---
  const emit = (g, ev, payload) => io.of('/bingo').to(g.room.id).emit(ev, payload);

  /** After each ball: the sold cards with the rows the current prize needs share its part of the pot. */
  const checkPrize = (g) => {
    const drawn = new Set(g.balls);
    const full = (c) => c.numbers.filter((row) => row.every((n) => drawn.has(n))).length;
    const winners = g.sold.filter((c) => full(c) >= NEED[g.prize]);
    if (!winners.length) return;
    const pct = { '1L': g.room.pct_to_1l, '2L': g.room.pct_to_2l, BINGO: g.room.pct_to_bingo }[g.prize];
    const share = Math.floor((g.room.ticket_price_points * g.sold.length * pct) / 100 / winners.length);
    const field = g.room.currency === 'money' ? 'balance_cents' : 'points_balance';
    const out = winners.map((c) => {
      const u = db.users.get(c.owner);
      if (field === 'balance_cents') app.walletEntry(u, 'prize', 'credit', share, g.room.name);
      else app.recordWinning(u, { points: share, reason: 'prize_' + g.prize.toLowerCase(), game_id: g.id, room_name: g.room.name,
        ball_count_at_bingo: g.prize === 'BINGO' ? g.balls.length : null });
      c[{ '1L': 'won_1l', '2L': 'won_2l', BINGO: 'won_bingo' }[g.prize]] = true;
      c.prize_received_points += share;
      return { name: u.display_name || 'Jogador', points: share };
    });
    const win = { prize: g.prize, prize_label: LABEL[g.prize], ball_count: g.balls.length, winners: out };
    g.wins.push(win);
    emit(g, 'prize.won', win);
    if (g.prize === 'BINGO') {
      clearInterval(g.timer);
      g.state = 'finished';
      emit(g, 'game.finished', { game_id: g.id });
      openGame(g.room);
    } else {
      g.prize = NEXT[g.prize];
    }
  };

  const drawNext = (g) => {
    const ball = g.queue.shift();
    g.balls.push(ball);
    emit(g, 'ball.drawn', { game_id: g.id, ball, prize: g.prize });
    checkPrize(g);
  };

  /** Selling -> drawing; `first` (optional) are the balls drawn before the shuffled rest. */
  const startDraw = (g, first = []) => {
    g.state = 'drawing';
    g.started_at = now();
    g.queue = [...first, ...shuffle(range90().filter((n) => !first.includes(n)))];
    emit(g, 'selling.closed', { game_id: g.id });
    g.timer = setInterval(() => drawNext(g), g.room.ball_interval_ms);
  };

  const nsp = io.of('/bingo');
  nsp.use((socket, next) => {
    const token = socket.handshake.auth && socket.handshake.auth.token;
    if (!db.tokens.has(token)) return next(new Error('unauthorized'));
    socket.data.userId = db.tokens.get(token);
    next();
  });
  nsp.on('connection', (socket) => {
    socket.on('room:join', (roomId) => socket.join(String(roomId)));
    socket.on('room:leave', (roomId) => socket.leave(String(roomId)));
  });

  // --- the server side's own controls ---
  /** Starts a game's draw now (body.balls: optional balls to draw first). */
  route('POST', '/stub/games/:gameId/start', withGame((g, { body }) => {
    if (g.state !== 'selling') return [409, { error: 'a partida não está em vendas' }];
    if (g.sold.length < g.room.min_cards_to_start) return [409, { error: 'cartelas insuficientes' }];
    startDraw(g, (body.balls || []).map(Number));
    return [200, { id: g.id, state: g.state }];
  }));
  /** Money or points put into an account (e.g. a deposit paid elsewhere). */
  route('POST', '/stub/games/credit', ({ body }) => {
    const u = [...db.users.values()].find((x) => x.email === String(body.email || '').toLowerCase());
    if (!u) return [404, { error: 'no user' }];
    u.balance_cents += Number(body.cents || 0);
    u.points_balance += Number(body.points || 0);
    return [200, app.publicUser(u)];
  });
};
