// Browser test of the page, against the app started by the README's start command on the sample
// parameters (APP_URL, default http://localhost:18080/; APP_LOG, the start's output).
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const { chromium } = require('playwright-core');

const url = process.env.APP_URL || 'http://localhost:18080/';
const log = process.env.APP_LOG || 'target/app.log';

async function waitFor(condition, what) {
    for (let i = 0; i < 100; i++) {
        if (await condition()) return;
        await new Promise((resolve) => setTimeout(resolve, 100));
    }
    assert.fail('timed out waiting for ' + what);
}

// the buttons' accessible names are the element kinds that WebPage writes, so find them by their text
function button(page, text) {
    return page.getByRole('button').filter({ hasText: text });
}

// whether the host printed this 112 since the start of the test
let logStart = 0;
test.beforeEach(() => { logStart = fs.statSync(log).size; });
function hostGot(line) {
    return () => fs.readFileSync(log, 'utf8').slice(logStart).includes('host: got 112 Bundle[{' + line + '}]');
}

function launch() {
    return chromium.launch({
        executablePath: '/usr/bin/chromium',
        args: ['--no-sandbox', '--disable-background-networking', '--disable-component-update', '--disable-gpu'],
    });
}

test('the page shows, sends, follows and changes tabs without script errors', async () => {
    const browser = await launch();
    try {
        const page = await browser.newPage({ viewport: { width: 900, height: 700 } });
        const errors = [];
        page.on('pageerror', (error) => errors.push(error.message));
        page.on('console', (message) => {
            if (message.type() === 'error' && !message.location().url.endsWith('/favicon.ico')) errors.push(message.text());
        });
        await page.goto(url);

        // the tabs and the tiles of the first page
        await page.getByRole('tab', { name: 'Wohnzimmer' }).waitFor();
        await page.getByRole('tab', { name: 'Heizung' }).waitFor();
        await button(page, /^Szene.1$/).waitFor();
        assert.ok(await page.getByText('Wohnzimmer', { exact: true }).last().isVisible());

        // a click on a button reaches the host as 112
        await button(page, /^Szene.1$/).click();
        await waitFor(hostGot('ID=103, Wert=1'), 'the 112 at the host');

        // a value that the host sends (here, its confirmation of a sent value) shows in its display
        const display = page.locator('[ng-init^="DoInit(108,"]');
        await page.request.get(url + '?send=108&wert=23.5');
        await waitFor(async () => (await display.innerText()).trim() === '23.5', 'the value in the display');

        // a page button changes the tab, and "back" returns
        await button(page, 'Heizung').click();
        await waitFor(async () => (await page.getByRole('tab', { name: 'Heizung' }).getAttribute('aria-selected')) === 'true', 'the tab Heizung');
        await button(page, 'Zurück').click();
        await waitFor(async () => (await page.getByRole('tab', { name: 'Wohnzimmer' }).getAttribute('aria-selected')) === 'true', 'the tab Wohnzimmer');

        assert.deepStrictEqual(errors, []);
    } finally {
        await browser.close();
    }
});

test('toggles, binary displays, long clicks and the colour dialog', async () => {
    const browser = await launch();
    try {
        const page = await browser.newPage({ viewport: { width: 900, height: 700 } });
        await page.goto(url);

        // a toggle is disabled until its value came, then sends its on value and shows it
        await page.request.get(url + '?set=106&wert=0');
        await waitFor(async () => (await button(page, 'Licht aus').isEnabled()), 'the toggle enabled');
        await button(page, 'Licht aus').click();
        await waitFor(hostGot('ID=106, Wert=1'), 'the toggle at the host');
        await button(page, 'Licht an').waitFor();

        // a binary display follows ?read
        await page.request.get(url + '?set=107&wert=1');
        await page.locator('[ng-controller="DPT_BIN"]').getByText('offen').waitFor();

        // a long press sends 1
        const box = await button(page, 'Rollo').boundingBox();
        await page.mouse.move(box.x + 10, box.y + 10);
        await page.mouse.down();
        await page.waitForTimeout(800);
        await page.mouse.up();
        await waitFor(hostGot('ID=105, Wert=1'), 'the long press at the host');

        // the colour dialog sends the colour as a decimal RGB integer
        await page.getByRole('button', { name: 'Color' }).click();
        await page.locator('md-dialog .color-picker-grid').waitFor();
        await page.waitForTimeout(500); // the dialog's opening animation
        const grid = await page.locator('md-dialog .color-picker-grid').boundingBox();
        await page.mouse.click(grid.x + grid.width - 3, grid.y + 3);
        const input = page.locator('md-dialog input');
        await waitFor(async () => parseInt(await input.inputValue(), 16) > 0xF00000, 'a red picked');
        const picked = parseInt(await input.inputValue(), 16);
        await page.getByRole('button', { name: 'OK' }).click();
        await waitFor(hostGot('ID=111, Wert=' + picked), 'the colour at the host');
    } finally {
        await browser.close();
    }
});

test('keep-alive: reload on refresh, the "not available" tab, the clock and the password', async () => {
    const browser = await launch();
    try {
        const page = await browser.newPage({ viewport: { width: 900, height: 700 } });
        let keepAlive = { keepalive: true, refresh: false };
        await page.route('**/?keepalive', (route) => keepAlive === null ? route.abort() : route.fulfill({ json: keepAlive }));
        // a password is set: the page asks for it and loads again with ?pwd=
        await page.route(url, async (route) => {
            const response = await route.fetch();
            route.fulfill({ response, body: (await response.text()).replace('DoInit(false,', 'DoInit(true,') });
        });
        await page.goto(url);
        await page.locator('md-dialog input').fill('geheim');
        await page.getByRole('button', { name: 'OK' }).click();
        await page.waitForURL(url + '?pwd=geheim');

        await waitFor(async () => /\d\d:\d\d:\d\d/.test(await page.locator('.icon-clock').innerText()), 'the clock');

        keepAlive = null;
        await page.getByRole('tab', { name: 'Web server not available' }).waitFor();
        keepAlive = { keepalive: true, refresh: false };
        await page.getByRole('tab', { name: 'Web server not available' }).waitFor({ state: 'detached' });

        const reloaded = page.waitForEvent('load');
        keepAlive = { keepalive: true, refresh: true };
        await reloaded;
    } finally {
        await browser.close();
    }
});

test('the touch test page (written by WebPageTest) counts mouse and touch events', async () => {
    const browser = await launch();
    try {
        const page = await browser.newPage();
        const errors = [];
        page.on('pageerror', (error) => errors.push(error.message));
        // the page from target/, its AngularJS from the app instead of the internet, the rest from the app
        await page.route(url + 'WebTest.html', (route) => route.fulfill({ path: 'target/WebTest.html', contentType: 'text/html' }));
        await page.route('https://ajax.googleapis.com/**', async (route) =>
            route.fulfill({ response: await route.fetch({ url: url + 'angular/' + route.request().url().split('/').pop() }) }));
        await page.goto(url + 'WebTest.html');

        const button = page.locator('#test');
        for (const type of ['mousedown', 'mouseup', 'touchstart', 'touchend']) await button.dispatchEvent(type);
        await waitFor(async () => /down : 1\s*up : 1\s*start : 1\s*end : 1/.test(await page.locator('body').innerText()), 'the counters');
        assert.deepStrictEqual(errors, []);
    } finally {
        await browser.close();
    }
});
