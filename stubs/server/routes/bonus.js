// Stand-in server: the daily bonus.

module.exports = (app) => {
  const { route, seed, now } = app;

  // Once per user per calendar day (UTC); the points go into points_balance, so `me` shows them.
  route('POST', '/api/auth/daily-bonus', ({ user }) => {
    const today = now().slice(0, 10);
    if (user.daily_bonus_day === today) return [409, { error: 'Bônus já resgatado hoje.' }];
    user.daily_bonus_day = today;
    user.points_balance += seed.daily_bonus_points;
    return [200, { bonus: seed.daily_bonus_points, points_balance: user.points_balance, message: `+${seed.daily_bonus_points} pontos` }];
  });
};
