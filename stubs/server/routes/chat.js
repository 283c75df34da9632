// Stand-in server: support chat (room, history, messages, typing, SSE stream).
module.exports = (app) => {
  const { route, db, newId, now } = app;
  db.chatRooms = new Map(); // id -> { id, user_id, username, status, messages, clients }
  let nextMessageId = 1;

  const publicRoom = (r) => ({ id: r.id, username: r.username, status: r.status });
  const openRoomOf = (u) => [...db.chatRooms.values()].find((r) => r.user_id === u.id && r.status === 'open');
  const roomOf = (u, id) => { const r = db.chatRooms.get(id); return r && r.user_id === u.id ? r : null; };
  const userByEmail = (email) => [...db.users.values()].find((u) => u.email === String(email || '').trim().toLowerCase());
  const push = (r, event, data) => {
    for (const res of r.clients) res.write(`event: ${event}\ndata: ${JSON.stringify(data)}\n\n`);
  };
  const post = (r, sender_type, sender_name, body) => {
    const m = {
      id: nextMessageId++, room_id: r.id, sender_type, sender_name,
      message: body.message || null, image_url: body.image_url || null, created_at: now(),
    };
    r.messages.push(m);
    push(r, 'message', m);
    return m;
  };

  // One open room per user; after a room is closed the next request opens a new one.
  route('GET', '/api/chat/room', ({ user }) => {
    let r = openRoomOf(user);
    if (!r) {
      r = { id: newId(), user_id: user.id, username: user.display_name || user.email, status: 'open', messages: [], clients: new Set() };
      db.chatRooms.set(r.id, r);
    }
    return [200, { room: publicRoom(r) }];
  });

  route('GET', '/api/chat/history/:roomId', ({ user, params }) => {
    const r = roomOf(user, params.roomId);
    return r ? [200, r.messages] : [404, { error: 'sala não encontrada' }];
  });

  route('POST', '/api/chat/message', ({ user, body }) => {
    const r = roomOf(user, body.roomId);
    if (!r) return [404, { error: 'sala não encontrada' }];
    if (r.status !== 'open') return [409, { error: 'atendimento encerrado' }];
    if (!String(body.message || '').trim()) return [400, { error: 'mensagem vazia' }];
    return [200, post(r, 'user', r.username, { message: String(body.message).trim() })];
  });

  route('POST', '/api/chat/typing', ({ user, body }) => {
    const r = roomOf(user, body.roomId);
    if (!r) return [404, { error: 'sala não encontrada' }];
    push(r, 'typing', { who: 'user', typing: body.typing !== false });
    return [204];
  });

  route('GET', '/api/chat/stream', ({ user, query, res }) => {
    const r = roomOf(user, query.roomId);
    if (!r) return [404, { error: 'sala não encontrada' }];
    res.writeHead(200, { 'Content-Type': 'text/event-stream', 'Cache-Control': 'no-cache', Connection: 'keep-alive' });
    res.write(`event: history\ndata: ${JSON.stringify(r.messages)}\n\n`);
    if (r.status !== 'open') res.write('event: room_closed\ndata: {}\n\n');
    r.clients.add(res);
    res.on('close', () => r.clients.delete(res));
  });

  // --- the support admin's side, on the user's open room ---
  const adminRoom = (body) => { const u = userByEmail(body.email); return u && openRoomOf(u); };
  route('POST', '/stub/chat/message', ({ body }) => {
    const r = adminRoom(body);
    return r ? [200, post(r, 'admin', body.name || 'Suporte', body)] : [404, { error: 'no open room' }];
  });
  route('POST', '/stub/chat/typing', ({ body }) => {
    const r = adminRoom(body);
    if (!r) return [404, { error: 'no open room' }];
    push(r, 'typing', { who: 'admin', typing: body.typing !== false });
    return [204];
  });
  route('POST', '/stub/chat/close', ({ body }) => {
    const r = adminRoom(body);
    if (!r) return [404, { error: 'no open room' }];
    r.status = 'closed';
    push(r, 'room_closed', {});
    return [200, publicRoom(r)];
  });
};
