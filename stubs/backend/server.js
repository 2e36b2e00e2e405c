// Stands in for the app's own server (which can't be had): REST under /api/, uploaded files,
// socket.io and the payment web pages, all in memory, computed from the seed and the requests.
// Start: PORT=0 node server.js  -> prints "listening <port>" when ready.
'use strict';
const http = require('http');
const express = require('express');
const multer = require('multer');
const { Server } = require('socket.io');
const QRCode = require('qrcode');
const { state, reset, png, out, Fail, num, users } = require('./state');
const api = require('./api');
const sockets = require('./sockets');

const app = express();
const server = http.createServer(app);
const io = new Server(server, { allowEIO3: true, cors: { origin: true } });
const upload = multer({ storage: multer.memoryStorage(), limits: { fileSize: 20 * 1024 * 1024 } });

app.use(express.urlencoded({ extended: false }));
app.use(express.json());
app.use(upload.any());

// Context of one request: fields from the query, the form or multipart fields, the files,
// the signed-in user (Authorization: Bearer <token>), the host and the asker's language.
function context(req) {
  const f = Object.assign({}, req.query, req.body || {});
  const auth = String(req.get('authorization') || '').replace(/^bearer\s*/i, '').trim();
  const lang = String(f.lang || req.get('accept-language') || 'en').slice(0, 2) === 'ar' ? 'ar' : 'en';
  return { f, files: req.files || [], user: users.byToken(auth), token: auth, base: `${req.protocol}://${req.get('host')}`, lang, io };
}

// Every REST reply is the app's envelope GeneralResponse: isRequestSuccess, message, data.
app.all('/api/{*path}', (req, res) => {
  const path = req.params.path.join('/');
  const route = api.routes[path];
  const ctx = context(req);
  const send = (ok, message, data) => res.json(out({ isRequestSuccess: ok, message, data: data === undefined ? null : data }, ctx));
  if (!route) return res.status(404).json({ isRequestSuccess: false, message: `no such path: ${path}`, data: null });
  try {
    if (route.auth && !ctx.user) throw new Fail({ en: 'Please sign in first', ar: 'سجل الدخول أولا' });
    const r = route.fn(ctx) || {};
    send(true, r.message || { en: 'Done', ar: 'تم' }, r.data);
  } catch (e) {
    if (!(e instanceof Fail)) { console.error(e); return send(false, String(e.message || e)); }
    send(false, e.message);
  }
});

// Uploaded files: chat uploads at /chatuploads/<name>, the others at /uploads/<name>.
app.get(['/chatuploads/:name', '/uploads/:name'], (req, res) => {
  const file = state.files[req.params.name];
  if (!file) return res.sendStatus(404);
  res.type(file.type || 'application/octet-stream').send(file.buf);
});

// Catalogue pictures: a small plain PNG whose colour follows the name.
app.get('/img/:name', (req, res) => res.type('png').send(png(req.params.name)));

// The order's QR code (the app shows ConversationModel.qr).
app.get('/qr/:file', async (req, res) => {
  const o = state.orders.find(x => x.id === num(req.params.file.replace(/\.png$/, '')));
  if (!o) return res.sendStatus(404);
  res.type('png').send(await QRCode.toBuffer(`order:${o.id}:${o.code}`, { width: 240 }));
});

// Billing stand-in: the pages the app opens in web views. They only show the state; nothing
// here pays. Only POST /test/pay marks an invoice or a top-up paid.
const page = (title, body) => `<!doctype html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>${title}</title></head><body><h3>${title}</h3>${body}</body></html>`;
app.all('/hyper-index/:order', (req, res) => {
  const o = state.orders.find(x => x.id === num(req.params.order));
  if (!o) return res.status(404).send(page('Invoice', '<p id="status">no such order</p>'));
  const paid = o.payment_status === 1;
  res.send(page(`Invoice #${o.id}`, `<p id="amount">${o.price.toFixed(2)}</p><p id="status">${paid ? 'paid' : 'unpaid'}</p>` +
    (paid ? '<p><a id="done" href="finish">OK</a></p>' : '<p>Payment is not available here.</p>')));
});
app.all('/payment/:user', (req, res) => {
  const u = users.byId(num(req.params.user));
  if (!u) return res.status(404).send(page('Wallet', '<p id="status">no such user</p>'));
  const t = { id: state.topups.length + 1, user_id: u.id, amount: num(req.query.amount), paid: false, date: new Date().toISOString() };
  state.topups.push(t);
  res.send(page('Wallet top-up', `<p id="balance">${u.balance.toFixed(2)}</p><p id="checkout">${t.id}</p><p id="status">unpaid</p><p>Payment is not available here.</p>`));
});
app.all('/delegation', (req, res) => res.send(page('Delegation', '<p>Apply to deliver with us: send your details to support.</p>')));

// Test hooks: only tests call these.
app.post('/test/reset', (req, res) => { reset(); res.json({ ok: true }); });
app.get('/test/state', (req, res) => {
  const { files, ...rest } = state;
  res.json(Object.assign(rest, { files: Object.keys(files) }));
});
app.post('/test/pay', (req, res) => {
  const ctx = context(req);
  try { res.json({ ok: true, result: api.pay(ctx) }); } catch (e) { res.status(400).json({ ok: false, message: e.message }); }
});
app.post('/test/user', (req, res) => {
  const ctx = context(req);
  const u = users.byId(num(ctx.f.id)) || users.byPhone(ctx.f.phone);
  if (!u) return res.status(404).json({ ok: false });
  for (const k of ['name', 'email', 'delegate', 'active', 'code', 'password']) if (ctx.f[k] !== undefined) u[k] = String(ctx.f[k]);
  for (const k of ['balance', 'points', 'lat', 'lng']) if (ctx.f[k] !== undefined) u[k] = num(ctx.f[k]);
  res.json({ ok: true, user: u });
});
// Replaces parts of the state, e.g. {"intro": []}.
app.post('/test/set', (req, res) => { Object.assign(state, req.body || {}); res.json({ ok: true }); });
app.post('/test/answerTicket', (req, res) => {
  const ctx = context(req);
  try { res.json({ ok: true, ticket: api.answerTicket(ctx) }); } catch (e) { res.status(400).json({ ok: false, message: e.message }); }
});

sockets.attach(io);
reset();
server.listen(Number(process.env.PORT || 0), '127.0.0.1', () => {
  console.log(`listening ${server.address().port}`);
});
