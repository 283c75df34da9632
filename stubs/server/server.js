/*
 * STAND-IN for the app's game server, which can't be had here. One process, one port, all in
 * memory: REST under /api (the paths of api/ApiService.kt), socket.io namespace /bingo and the
 * support chat's SSE stream. Every answer is computed from what the app sent and what this
 * process holds; seed.json gives the starting catalogue. What a person or another system would do
 * on the server's side is under /stub/... (never called by the app).
 *
 *   node server.js            (PORT=8787 HOST=127.0.0.1 by default)
 *
 * Each file in routes/ adds the routes of one area: module.exports = (app) => { ... }.
 */
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { Server } = require('socket.io');

const PORT = Number(process.env.PORT || 8787);
const HOST = process.env.HOST || '127.0.0.1';
const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));

const routes = [];
const db = { users: new Map(), tokens: new Map() };

function send(res, status, body, headers = {}) {
  if (body === undefined || status === 204) {
    res.writeHead(status, headers);
    return res.end();
  }
  const data = Buffer.from(JSON.stringify(body));
  res.writeHead(status, { 'Content-Type': 'application/json', 'Content-Length': data.length, ...headers });
  res.end(data);
}

/** Registers METHOD + '/api/x/:id'; handler(ctx) returns [status, body] or answers ctx.res itself. */
function route(method, pattern, handler, opts = {}) {
  const names = [];
  const re = new RegExp('^' + pattern.replace(/:(\w+)/g, (_, n) => { names.push(n); return '([^/]+)'; }) + '$');
  routes.push({ method, re, names, handler, open: opts.open || pattern.startsWith('/stub/') });
}

function userOf(req) {
  const m = /^Bearer (.+)$/.exec(req.headers.authorization || '');
  const id = m && db.tokens.get(m[1]);
  return id ? db.users.get(id) : null;
}

const newId = () => crypto.randomUUID();
const now = () => new Date().toISOString();

const server = http.createServer((req, res) => {
  const url = new URL(req.url, `http://${req.headers.host || HOST}`);
  let raw = '';
  req.on('data', (c) => { raw += c; });
  req.on('end', async () => {
    let body = {};
    try { body = raw ? JSON.parse(raw) : {}; } catch { return send(res, 400, { error: 'JSON inválido' }); }
    for (const r of routes) {
      const m = r.method === req.method && r.re.exec(url.pathname);
      if (!m) continue;
      const params = {};
      r.names.forEach((n, i) => { params[n] = decodeURIComponent(m[i + 1]); });
      const user = userOf(req);
      if (!r.open && !user) return send(res, 401, { error: 'unauthorized' });
      try {
        const out = await r.handler({ req, res, url, params, query: Object.fromEntries(url.searchParams), body, user });
        if (Array.isArray(out)) send(res, out[0], out[1]);
      } catch (e) {
        console.error(e);
        send(res, 500, { error: String(e.message || e) });
      }
      return;
    }
    send(res, 404, { error: 'not found' });
  });
});

const io = new Server(server, { cors: { origin: '*' } });
const app = { route, send, db, seed, io, newId, now, userOf, baseUrl: `http://${HOST}:${PORT}` };

for (const f of fs.readdirSync(path.join(__dirname, 'routes')).sort()) {
  if (f.endsWith('.js')) require(path.join(__dirname, 'routes', f))(app);
}

server.listen(PORT, HOST, () => console.log(`stand-in server on http://${HOST}:${PORT}`));
