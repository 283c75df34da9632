// Stand-in server: app updates (the published version and its APK).
module.exports = (app) => {
  const { route } = app;
  let published = null; // { version_code, version_name, changelog, mandatory }

  route('GET', '/api/app/version', () => {
    if (!published) return [200, { available: false }];
    const apk_url = `${app.baseUrl}/downloads/app-${published.version_code}.apk`;
    return [200, { ...published, apk_url, available: true }];
  }, { open: true });

  // The published version's APK (a small placeholder file), sent in two halves with a pause
  // between them so the app's download progress can be seen.
  route('GET', '/downloads/app-:code.apk', ({ res, params }) => {
    if (!published || String(published.version_code) !== params.code) return [404, { error: 'versão não publicada' }];
    const data = Buffer.alloc(32 * 1024, `APK ${published.version_name} `);
    res.writeHead(200, { 'Content-Type': 'application/vnd.android.package-archive', 'Content-Length': data.length });
    res.write(data.subarray(0, data.length / 2));
    setTimeout(() => res.end(data.subarray(data.length / 2)), 2000);
  }, { open: true });

  // --- the server side's own controls ---
  // Publishes a version ({version_code, version_name, changelog, mandatory}); an empty body
  // withdraws it.
  route('POST', '/stub/app/version', ({ body }) => {
    published = body.version_code ? {
      version_code: Number(body.version_code), version_name: String(body.version_name || body.version_code),
      changelog: body.changelog || null, mandatory: !!body.mandatory,
    } : null;
    return [200, { published }];
  });
};
